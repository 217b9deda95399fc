/*
 * Carries one connection property over the rd protocol as a name plus an optional value. Its
 * companion marshaller writes the two fields in a fixed order and reads them back in that same
 * order. Equality, hashing and pretty printing are all built from the same two fields.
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

/**
 * One connection property as a name and its value, which may be absent.
 */
data class RdConnectionProperty (val name: String, val value: String?) : IPrintable {
    companion object : IMarshaller<RdConnectionProperty> {
        override val _type: KClass<RdConnectionProperty> = RdConnectionProperty::class
        
        /**
         * Reads name first and then value, mirroring write. readNullable decides whether a string
         * follows, so a null value reads back as null rather than as some string.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdConnectionProperty = RdConnectionProperty(
            buffer.readString(),
            buffer.readNullable { buffer.readString() }
        )
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdConnectionProperty)  {
            buffer.writeString(value.name)
            // The lambda runs only for a non-null value, so null is recorded by writeNullable
            // alone.
            buffer.writeNullable(value.value) { buffer.writeString(it) }
        }
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdConnectionProperty
        
        if (name != other.name) return false
        if (value != other.value) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // Example: name "a" (hash 97) with a null value gives 97*31 + 0 = 3007.
        __r = __r*31 + name.hashCode()
        __r = __r*31 + (value?.hashCode() ?: 0)
        return __r
    }
    /**
     * Prints one field per indented line. toString is still the data-class one, not this printer.
     */
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdConnectionProperty (")
        printer.indent {
            print("name = "); name.print(printer); println()
            print("value = "); value.print(printer); println()
        }
        printer.print(")")
    }
}
