/*
 * Holds three optional name filters (catalog, schema, table) and moves them over an rd protocol
 * buffer. The companion marshaller writes and reads the three strings in one fixed order, each
 * wrapped so that null survives the round trip. equals, hashCode and print give the type value
 * semantics and a readable dump.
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

data class RdGetVersionColumnsRequest (
    val catalog: String?,
    val schema: String?,
    val table: String?
) : IPrintable {
    companion object : IMarshaller<RdGetVersionColumnsRequest> {
        override val _type: KClass<RdGetVersionColumnsRequest> = RdGetVersionColumnsRequest::class
        
        /**
         * Reads in catalog, schema, table order. This must stay in step with write, or values land
         * in the wrong fields.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetVersionColumnsRequest  {
            val catalog = buffer.readNullable { buffer.readString() }
            val schema = buffer.readNullable { buffer.readString() }
            val table = buffer.readNullable { buffer.readString() }
            return RdGetVersionColumnsRequest(catalog, schema, table)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetVersionColumnsRequest)  {
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schema) { buffer.writeString(it) }
            buffer.writeNullable(value.table) { buffer.writeString(it) }
        }
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetVersionColumnsRequest
        
        if (catalog != other.catalog) return false
        if (schema != other.schema) return false
        if (table != other.table) return false
        
        return true
    }
    /**
     * Folds the fields in declaration order as r*31 + hash, with 0 for null. For catalog null,
     * schema null and table "t", the result is ((0*31+0)*31+0)*31+116 = 116.
     */
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + (catalog?.hashCode() ?: 0)
        __r = __r*31 + (schema?.hashCode() ?: 0)
        __r = __r*31 + (table?.hashCode() ?: 0)
        return __r
    }
    /**
     * Prints each field on its own indented line, between the type name and a closing parenthesis.
     */
    override fun print(printer: PrettyPrinter) {
        printer.println("RdGetVersionColumnsRequest (")
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schema = "); schema.print(printer); println()
            print("table = "); table.print(printer); println()
        }
        printer.print(")")
    }
}
