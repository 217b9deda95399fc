/*
 * Holds four nullable strings as one value and moves them through rd's binary buffers via the
 * companion marshaller, whose read must consume fields in exactly the order write emits them.
 * Equality, hashing and pretty printing each handle all four fields in the same declared order,
 * with null treated as a value of its own.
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

data class RdGetFunctionColumnsRequest (
    val catalog: String?,
    val schemaPattern: String?,
    val functionPattern: String?,
    val columnPattern: String?
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdGetFunctionColumnsRequest> {
        override val _type: KClass<RdGetFunctionColumnsRequest> = RdGetFunctionColumnsRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetFunctionColumnsRequest  {
            // Each field is a presence flag followed, only when true, by the string, so a false
            // flag yields null without touching further bytes; reordering these lines would
            // misassign fields.
            val catalog = if (buffer.readBoolean()) buffer.readString() else null
            val schemaPattern = if (buffer.readBoolean()) buffer.readString() else null
            val functionPattern = if (buffer.readBoolean()) buffer.readString() else null
            val columnPattern = if (buffer.readBoolean()) buffer.readString() else null
            return RdGetFunctionColumnsRequest(catalog, schemaPattern, functionPattern, columnPattern)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetFunctionColumnsRequest)  {
            // writeNullable emits the flag that read checks before the string; keep this order
            // aligned with read.
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaPattern) { buffer.writeString(it) }
            buffer.writeNullable(value.functionPattern) { buffer.writeString(it) }
            buffer.writeNullable(value.columnPattern) { buffer.writeString(it) }
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Exact class comparison, not an is-check, so a subclass instance never equals this one.
        if (other == null || other::class != this::class) return false
        
        other as RdGetFunctionColumnsRequest
        
        if (catalog != other.catalog) return false
        if (schemaPattern != other.schemaPattern) return false
        if (functionPattern != other.functionPattern) return false
        if (columnPattern != other.columnPattern) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // Null contributes 0, so all-null gives 0; with only catalog "x" (hash 120) the result is
        // 120*31^3 = 3574920.
        __r = __r*31 + if (catalog != null) catalog.hashCode() else 0
        __r = __r*31 + if (schemaPattern != null) schemaPattern.hashCode() else 0
        __r = __r*31 + if (functionPattern != null) functionPattern.hashCode() else 0
        __r = __r*31 + if (columnPattern != null) columnPattern.hashCode() else 0
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        // Each field prints on its own indented line, with nulls rendered by rd's print extension.
        printer.println("RdGetFunctionColumnsRequest (")
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schemaPattern = "); schemaPattern.print(printer); println()
            print("functionPattern = "); functionPattern.print(printer); println()
            print("columnPattern = "); columnPattern.print(printer); println()
        }
        printer.print(")")
    }
}
