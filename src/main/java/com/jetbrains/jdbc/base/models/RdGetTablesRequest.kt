/*
 * Carries the four nullable arguments of a table-listing request and moves them through an rd
 * buffer with the companion marshaller. The marshaller writes the catalog, schema pattern, table
 * pattern and type array in that fixed order, and read takes them back in the same order. Equality
 * and hashing compare the type array by its contents rather than by reference, so two requests
 * decoded from identical bytes are equal. The print method renders every field as an indented
 * block.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readArray
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeArray
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdGetTablesRequest (
    val catalog: String?,
    val schemaPattern: String?,
    val tablePattern: String?,
    val types: Array<String>?
) : IPrintable {
    /**
     * The companion object is the marshaller, so code can pass the class name wherever an
     * IMarshaller for this type is expected.
     */
    companion object : IMarshaller<RdGetTablesRequest> {
        override val _type: KClass<RdGetTablesRequest> = RdGetTablesRequest::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetTablesRequest  {
            val catalog = buffer.readNullable { buffer.readString()}
            val schemaPattern = buffer.readNullable { buffer.readString()}
            val tablePattern = buffer.readNullable { buffer.readString()}
            // Each field has its own presence marker from readNullable, so a null types value and
            // an empty array still differ after a round trip.
            val types = buffer.readNullable {buffer.readArray { buffer.readString() }}
            return RdGetTablesRequest(catalog, schemaPattern, tablePattern, types)
        }
        
        /**
         * The field order here must match read exactly. Swapping two string fields would still
         * decode without error but would put values in the wrong properties.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetTablesRequest)  {
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaPattern) { buffer.writeString(it) }
            buffer.writeNullable(value.tablePattern) { buffer.writeString(it) }
            buffer.writeNullable(value.types) { buffer.writeArray(it) { buffer.writeString(it) }}
        }
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        
        other as RdGetTablesRequest
        
        if (catalog != other.catalog) return false
        if (schemaPattern != other.schemaPattern) return false
        if (tablePattern != other.tablePattern) return false
        // Kotlin compares arrays by reference, so contentDeepEquals is needed here. It also treats
        // two null arrays as equal.
        if (!(types contentDeepEquals other.types)) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + if (catalog != null) catalog.hashCode() else 0
        __r = __r*31 + if (schemaPattern != null) schemaPattern.hashCode() else 0
        __r = __r*31 + if (tablePattern != null) tablePattern.hashCode() else 0
        // Mixes the fields with multiplier 31 in declaration order, and a null field adds 0. For
        // example, a request whose four fields are all null hashes to 0.
        __r = __r*31 + if (types != null) types.contentDeepHashCode() else 0
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetTablesRequest (")
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schemaPattern = "); schemaPattern.print(printer); println()
            print("tablePattern = "); tablePattern.print(printer); println()
            print("types = "); types.print(printer); println()
        }
        printer.print(")")
    }
}
