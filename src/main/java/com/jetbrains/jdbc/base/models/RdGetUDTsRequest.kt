/*
 * Holds a query for user-defined types: an optional catalog, a schema name pattern, a type name
 * pattern and an optional array of integer type codes. The companion marshaller writes the four
 * nullable fields in a fixed order, and read takes them back in exactly that order. Because types
 * is an IntArray, the class supplies its own equals, hashCode and toString instead of the data
 * class defaults, which treat arrays by identity. print gives a multi-line PrettyPrinter view,
 * while toString gives a compact one-line form.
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

data class RdGetUDTsRequest(
    val catalog: String?,
    val schemaPattern: String?,
    val typeNamePattern: String?,
    val types: IntArray?
) : IPrintable {
    
    companion object : IMarshaller<RdGetUDTsRequest> {
        override val _type: KClass<RdGetUDTsRequest> = RdGetUDTsRequest::class
        
        /**
         * The fields are read in the order write emits them: catalog, schemaPattern,
         * typeNamePattern, types. Any difference from that order misreads every following field.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetUDTsRequest  {
            val catalog = buffer.readNullable { buffer.readString() }
            val schemaPattern = buffer.readNullable { buffer.readString() }
            val typeNamePattern = buffer.readNullable { buffer.readString() }
            val types = buffer.readNullable { buffer.readIntArray() }
            return RdGetUDTsRequest(catalog, schemaPattern, typeNamePattern, types)
        }
        
        /**
         * This order defines the layout on the wire, so a peer that reads these fields must use
         * the same sequence.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetUDTsRequest)  {
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaPattern) { buffer.writeString(it) }
            buffer.writeNullable(value.typeNamePattern) { buffer.writeString(it) }
            buffer.writeNullable(value.types) { buffer.writeIntArray(it) }
        }
        
        
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetUDTsRequest
        
        if (catalog != other.catalog) return false
        if (schemaPattern != other.schemaPattern) return false
        if (typeNamePattern != other.typeNamePattern) return false
        // contentEquals compares the arrays element by element and accepts nulls. Two null arrays
        // are equal, but a null and a non-null array are not. Plain != would compare array
        // identity, so two requests decoded separately with [1, 2] would differ.
        if (!(types contentEquals other.types)) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + (catalog?.hashCode() ?: 0)
        __r = __r*31 + (schemaPattern?.hashCode() ?: 0)
        __r = __r*31 + (typeNamePattern?.hashCode() ?: 0)
        // contentHashCode keeps hashCode in step with equals. Separate arrays both holding [1, 2]
        // give the same hash, and a null array adds 0, as a null string field does.
        __r = __r*31 + (if (types != null) types.contentHashCode() else 0)
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetUDTsRequest (")
        printer.indent {
            print("catalog = "); catalog.print(printer)
            println()
            print("schemaPattern = "); schemaPattern.print(printer)
            println()
            print("typeNamePattern = "); typeNamePattern.print(printer)
            println()
            print("types = "); types.print(printer)
            println()
        }
        printer.print(")")
    }
    /**
     * contentToString prints types as, for example, [1, 2] rather than an array identity. This
     * format differs from the one print produces.
     */
    override fun toString() = "RdGetUDTsRequest(catalog=$catalog, schemaPattern=$schemaPattern, typeNamePattern=$typeNamePattern, types=${types.contentToString()})"
}
