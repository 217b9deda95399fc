/*
 * Carries the four optional arguments of a column-privileges lookup (catalog, schema, table,
 * column pattern) as an immutable value that can cross an rd protocol boundary. The companion
 * marshaller turns it into bytes and back: each field becomes a presence flag, followed by a
 * string only when present, in fixed field order. Equality, hashing and pretty printing all cover
 * the same four fields, so requests with equal strings or matching nulls compare equal.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdGetColumnPrivilegesRequest (
    val catalog: String?,
    val schema: String?,
    val table: String?,
    val columnPattern: String?
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdGetColumnPrivilegesRequest> {
        override val _type: KClass<RdGetColumnPrivilegesRequest> = RdGetColumnPrivilegesRequest::class
        
        /**
         * Reads fields in the exact order write emits them; a false flag yields null without
         * consuming a string, so reordering either side shifts every later field.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetColumnPrivilegesRequest  {
            val catalog = if (buffer.readBoolean()) buffer.readString() else null
            val schema = if (buffer.readBoolean()) buffer.readString() else null
            val table = if (buffer.readBoolean()) buffer.readString() else null
            val columnPattern = if (buffer.readBoolean()) buffer.readString() else null
            return RdGetColumnPrivilegesRequest(catalog, schema, table, columnPattern)
        }
        
        /**
         * Each writeNullable emits the presence flag that read checks before calling readString.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetColumnPrivilegesRequest)  {
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schema) { buffer.writeString(it) }
            buffer.writeNullable(value.table) { buffer.writeString(it) }
            buffer.writeNullable(value.columnPattern) { buffer.writeString(it) }
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetColumnPrivilegesRequest
        
        if (catalog != other.catalog) return false
        if (schema != other.schema) return false
        if (table != other.table) return false
        if (columnPattern != other.columnPattern) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // Null fields add 0; with only catalog set to a hash h, the result is h*31*31*31 =
        // h*29791, wrapping on Int overflow.
        __r = __r*31 + if (catalog != null) catalog.hashCode() else 0
        __r = __r*31 + if (schema != null) schema.hashCode() else 0
        __r = __r*31 + if (table != null) table.hashCode() else 0
        __r = __r*31 + if (columnPattern != null) columnPattern.hashCode() else 0
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetColumnPrivilegesRequest (")
        // Prints the header, then one indented "name = value" line per field, then a closing ")"
        // with no trailing newline.
        run {
            printer.indent {
                print("catalog = "); catalog.print(printer); println()
                print("schema = "); schema.print(printer); println()
                print("table = "); table.print(printer); println()
                print("columnPattern = "); columnPattern.print(printer); println()
            }
        }
        printer.print(")")
    }
}
