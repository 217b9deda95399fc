/*
 * Holds the four optional filters of a procedure-columns lookup: a catalog plus schema,
 * procedure-name and column-name patterns. The companion marshaller writes them to an rd buffer
 * and reads them back in one fixed field order. The class also defines field-by-field equality, a
 * hash code and an indented pretty print.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdGetProcedureColumnsRequest (
    val catalog: String?,
    val schemaPattern: String?,
    val procedureNamePattern: String?,
    val columnNamePattern: String?
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdGetProcedureColumnsRequest> {
        override val _type: KClass<RdGetProcedureColumnsRequest> = RdGetProcedureColumnsRequest::class
        
        /**
         * The read order must match the write order field for field; since all four fields are
         * strings, swapping two would silently assign values to the wrong fields.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetProcedureColumnsRequest  {
            val catalog = buffer.readNullable { buffer.readString() }
            val schemaPattern = buffer.readNullable { buffer.readString() }
            val procedureNamePattern = buffer.readNullable { buffer.readString() }
            val columnNamePattern = buffer.readNullable { buffer.readString() }
            return RdGetProcedureColumnsRequest(catalog, schemaPattern, procedureNamePattern, columnNamePattern)
        }
        
        /**
         * Each field goes through writeNullable, which readNullable on the reading side pairs
         * with, so a null field comes back as null.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetProcedureColumnsRequest)  {
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaPattern) { buffer.writeString(it) }
            buffer.writeNullable(value.procedureNamePattern) { buffer.writeString(it) }
            buffer.writeNullable(value.columnNamePattern) { buffer.writeString(it) }
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Requires the exact same runtime class before the four fields are compared.
        if (other == null || other::class != this::class) return false
        
        other as RdGetProcedureColumnsRequest
        
        if (catalog != other.catalog) return false
        if (schemaPattern != other.schemaPattern) return false
        if (procedureNamePattern != other.procedureNamePattern) return false
        if (columnNamePattern != other.columnNamePattern) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        // Null fields add 0, so all-null gives 0.
        var __r = 0
        // Each step multiplies the running value by 31 before adding, so order matters: catalog
        // "a" alone gives 97, then 97*31*31*31 = 2889727.
        __r = __r*31 + if (catalog != null) catalog.hashCode() else 0
        __r = __r*31 + if (schemaPattern != null) schemaPattern.hashCode() else 0
        __r = __r*31 + if (procedureNamePattern != null) procedureNamePattern.hashCode() else 0
        __r = __r*31 + if (columnNamePattern != null) columnNamePattern.hashCode() else 0
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        // Prints each field on its own indented line, then the closing parenthesis with no
        // trailing newline.
        printer.println("RdGetProcedureColumnsRequest (")
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schemaPattern = "); schemaPattern.print(printer); println()
            print("procedureNamePattern = "); procedureNamePattern.print(printer); println()
            print("columnNamePattern = "); columnNamePattern.print(printer); println()
        }
        printer.print(")")
    }
}
