/*
 * Carries a nullable Float result with its Int type. The companion marshaller writes the type and
 * then the optional value, and reads them back in that order. Equality, hashing and printing use
 * the same two fields.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * The constructor takes value before type, while the wire puts type first.
 */
class RdGetFloatResponse (
    val value: Float?,
    type: Int
) : RdGetValueResponse(type) {
    companion object : IMarshaller<RdGetFloatResponse> {
        override val _type: KClass<RdGetFloatResponse> = RdGetFloatResponse::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetFloatResponse  {
            val type = buffer.readInt()
            // readFloat pairs with writeFloat below, so the value keeps Float width on the wire.
            val value = buffer.readNullable { buffer.readFloat() }
            return RdGetFloatResponse(value, type)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetFloatResponse)  {
            buffer.writeInt(value.type)
            // The order must stay type then value to match read.
            buffer.writeNullable(value.value) { buffer.writeFloat(it) }
        }
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetFloatResponse
        
        if (value != other.value) return false
        if (type != other.type) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // A null value contributes 0, so value null with type 12 hashes to 12. The Int arithmetic
        // wraps silently for large hashes.
        __r = __r*31 + (value?.hashCode() ?: 0)
        __r = __r*31 + type.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetFloatResponse (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("type = "); type.print(printer); println()
        }
        printer.print(")")
    }
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
