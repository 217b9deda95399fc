/*
 * Holds four optional filter strings for an attributes lookup and moves them to and from an rd
 * framework buffer through the companion marshaller. write sends each field as a presence flag
 * followed by the string when it is non-null. read consumes the fields in the same fixed order, so
 * the two methods must stay in step. print renders the fields for debugging, and equals and
 * hashCode use all four values.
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

data class RdGetAttributesRequest (
    val catalog: String?,
    val schemaPattern: String?,
    val typeNamePattern: String?,
    val attributeNamePattern: String?
 ) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdGetAttributesRequest> {
        /**
         * Names the class that this marshaller reads and writes.
         */
        override val _type: KClass<RdGetAttributesRequest> = RdGetAttributesRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetAttributesRequest  {
            // A false flag yields null without reading a string, so a null field takes only the
            // flag on the wire.
            val catalog = if (buffer.readBoolean()) buffer.readString() else null
            val schemaPattern = if (buffer.readBoolean()) buffer.readString() else null
            val typeNamePattern = if (buffer.readBoolean()) buffer.readString() else null
            val attributeNamePattern = if (buffer.readBoolean()) buffer.readString() else null
            return RdGetAttributesRequest(catalog, schemaPattern, typeNamePattern, attributeNamePattern)
        }
        
        /**
         * The order here must match read exactly. All four fields are strings, so a swap would
         * give no type error and would silently put values in the wrong fields.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetAttributesRequest)  {
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaPattern) { buffer.writeString(it) }
            buffer.writeNullable(value.typeNamePattern) { buffer.writeString(it) }
            buffer.writeNullable(value.attributeNamePattern) { buffer.writeString(it) }
            
        }
        
        
    }
    //methods
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetAttributesRequest (")
        // Each field goes on its own indented line between the opening and closing parentheses.
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schemaPattern = "); schemaPattern.print(printer); println()
            print("typeNamePattern = "); typeNamePattern.print(printer); println()
            print("attributeNamePattern = "); attributeNamePattern.print(printer); println()
        }
        printer.print(")")
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // A null value or a different runtime class is never equal.
        if (other == null || other::class != this::class) return false
        
        other as RdGetAttributesRequest
        
        if (catalog != other.catalog) return false
        if (schemaPattern != other.schemaPattern) return false
        if (typeNamePattern != other.typeNamePattern) return false
        if (attributeNamePattern != other.attributeNamePattern) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        // Null fields add 0, so an all-null request hashes to 0.
        var __r = 0
        // For example, if only catalog is set, the result is catalog.hashCode() times 31 three
        // times, which is times 29791, wrapping on Int overflow.
        __r = __r*31 + if (catalog != null) catalog.hashCode() else 0
        __r = __r*31 + if (schemaPattern != null) schemaPattern.hashCode() else 0
        __r = __r*31 + if (typeNamePattern != null) typeNamePattern.hashCode() else 0
        __r = __r*31 + if (attributeNamePattern != null) attributeNamePattern.hashCode() else 0
        return __r
    }
}
