/*
 * Holds the arguments of an index-info lookup: an optional catalog, schema and table, plus the
 * unique and approximate flags. The companion object is the rd marshaller for this value. write
 * emits the three nullable strings in order and then the two booleans, and read consumes them in
 * that same sequence. The two methods must therefore change together or every later field is
 * misread. equals, hashCode and print each cover all five fields.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdGetIndexInfoRequest (
    val catalog: String?,
    val schema: String?,
    val table: String?,
    val unique: Boolean,
    val approximate: Boolean
) : IPrintable {
    companion object : IMarshaller<RdGetIndexInfoRequest> {
        override val _type: KClass<RdGetIndexInfoRequest> = RdGetIndexInfoRequest::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetIndexInfoRequest  {
            // Read order must mirror write exactly: catalog, schema, table as nullable strings,
            // then the flags; swapping any two strings would silently assign values to the wrong
            // field.
            val catalog = buffer.readNullable { buffer.readString() }
            val schema = buffer.readNullable { buffer.readString() }
            val table = buffer.readNullable { buffer.readString() }
            // The booleans follow the three strings on the wire, so reading them earlier would
            // consume string data.
            val unique = buffer.readBool()
            val approximate = buffer.readBool()
            return RdGetIndexInfoRequest(catalog, schema, table, unique, approximate)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetIndexInfoRequest)  {
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schema) { buffer.writeString(it) }
            buffer.writeNullable(value.table) { buffer.writeString(it) }
            buffer.writeBool(value.unique)
            buffer.writeBool(value.approximate)
        }
        
        
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Requires the identical runtime class rather than an is-check, so only another
        // RdGetIndexInfoRequest can be equal.
        if (other == null || other::class != this::class) return false
        
        other as RdGetIndexInfoRequest
        
        if (catalog != other.catalog) return false
        if (schema != other.schema) return false
        if (table != other.table) return false
        if (unique != other.unique) return false
        if (approximate != other.approximate) return false
        
        return true
    }
    override fun hashCode(): Int  {
        // Worked example: all strings null and both flags false gives ((0*31+0)*31+0)*31+0 = 0,
        // then 0*31+1237 = 1237, then 1237*31+1237 = 39584, since false hashes to 1237 on the JVM.
        var __r = 0
        // Follows equals field by field, and null strings add 0.
        __r = __r*31 + if (catalog != null) catalog.hashCode() else 0
        __r = __r*31 + if (schema != null) schema.hashCode() else 0
        __r = __r*31 + if (table != null) table.hashCode() else 0
        __r = __r*31 + unique.hashCode()
        __r = __r*31 + approximate.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        // Produces a multi-line block with one indented "name = value" line per field; null
        // strings go through the print extension instead of being skipped.
        printer.println("RdGetIndexInfoRequest (")
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schema = "); schema.print(printer); println()
            print("table = "); table.print(printer); println()
            print("unique = "); unique.print(printer); println()
            print("approximate = "); approximate.print(printer); println()
        }
        printer.print(")")
    }
}
