/*
 * Carries a nullable Long value plus an integer type code passed up to RdGetValueResponse, and its
 * companion object acts as the marshaller. Write puts the type int first and then the value behind
 * a presence flag, and read consumes them in that order before building the object. Equality,
 * hashing, printing and toString all cover both fields.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdGetLongResponse (
    val value: Long?,
    `type`: Int
) : RdGetValueResponse(
    `type`
) {
    
    companion object : IMarshaller<RdGetLongResponse> {
        override val _type: KClass<RdGetLongResponse> = RdGetLongResponse::class
        
        // The base type field is written first, then the nullable value
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetLongResponse  {
            val `type` = buffer.readInt()
            // A false flag leaves value null without reading a long, so null survives the round
            // trip as distinct from 0L.
            val value =  if (buffer.readBoolean()) buffer.readLong() else null
            // The constructor takes value before type, which is the reverse of the wire order.
            return RdGetLongResponse(value, `type`)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetLongResponse)  {
            buffer.writeInt(value.type)
            buffer.writeNullable(value.value) { buffer.writeLong(it) }
        }
        
        
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // An exact class match means instances of other RdGetValueResponse subclasses with the
        // same type never compare equal.
        if (other == null || other::class != this::class) return false
        
        other as RdGetLongResponse
        
        if (value != other.value) return false
        if (type != other.type) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // Example: value 5L with type 2 gives (0*31 + 5)*31 + 2 = 157.
        __r = __r*31 + (if (value != null) value.hashCode() else 0)
        __r = __r*31 + type.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter) {
        printer.println("RdGetLongResponse (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("type = "); type.print(printer); println()
        }
        printer.print(")")
    }
    /**
     * Produces the same output as print, collapsed onto one line by singleLine.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
