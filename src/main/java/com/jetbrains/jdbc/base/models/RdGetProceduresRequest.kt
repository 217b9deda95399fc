/*
 * Carries the catalog, schema and procedure name pattern of a procedures lookup over an rd
 * protocol connection. The companion object is the marshaller. write emits the three nullable
 * strings in declaration order. read rebuilds the object by consuming them in that same order.
 * Equality and hashing compare all three fields, and print renders them as an indented block.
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

data class RdGetProceduresRequest (
    val catalog: String?,
    val schema: String?,
    val procedureNamePattern: String?
) : IPrintable {
    companion object : IMarshaller<RdGetProceduresRequest> {
        override val _type: KClass<RdGetProceduresRequest> = RdGetProceduresRequest::class
        
        /**
         * Each field arrives as a boolean flag followed by a string only when the flag is true.
         * Reading in any order other than the one write used would misalign every later field.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetProceduresRequest {
            val catalog = if (buffer.readBoolean()) buffer.readString() else null
            val schema = if (buffer.readBoolean()) buffer.readString() else null
            val procedureNamePattern = if (buffer.readBoolean()) buffer.readString() else null
            return RdGetProceduresRequest(catalog, schema, procedureNamePattern)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetProceduresRequest)  {
            // writeNullable writes the presence flag that read checks, so a null field takes only
            // the flag and no string.
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schema) { buffer.writeString(it) }
            buffer.writeNullable(value.procedureNamePattern) { buffer.writeString(it) }
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Comparing exact classes rather than using is means an object of any other class is never
        // equal, even with matching fields.
        if (other == null || other::class != this::class) return false
        
        other as RdGetProceduresRequest
        
        if (catalog != other.catalog) return false
        if (schema != other.schema) return false
        if (procedureNamePattern != other.procedureNamePattern) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // A null field adds 0. Int overflow wraps without error.
        __r = __r*31 + if (catalog != null) catalog.hashCode() else 0
        // With catalog "a" and both other fields null, __r goes 97, then 3007, then 93217.
        __r = __r*31 + if (schema != null) schema.hashCode() else 0
        __r = __r*31 + if (procedureNamePattern != null) procedureNamePattern.hashCode() else 0
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetProceduresRequest (")
        // Inside indent, print and println target printer, so each field line sits one level
        // deeper than the surrounding parentheses.
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schema = "); schema.print(printer); println()
            print("procedureNamePattern = "); procedureNamePattern.print(printer); println()
        }
        printer.print(")")
    }
}
