/*
 * Carries a nullable RdTime together with the integer type inherited from RdGetValueResponse, and
 * moves it over an rd protocol buffer. The companion marshaller writes the type first and then the
 * optional time, and read takes them back in that same order. Equality and hashing cover both
 * fields, and print and toString render the same text through PrettyPrinter.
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

class RdGetTimeResponse(
    val value: RdTime?,
    type: Int
) : RdGetValueResponse(type) {
    
    companion object : IMarshaller<RdGetTimeResponse> {
        override val _type: KClass<RdGetTimeResponse> = RdGetTimeResponse::class
        
        /**
         * The read order, type and then value, must match write. Swapping it would shift every
         * later byte in the buffer.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetTimeResponse  {
            val type = buffer.readInt()
            val value = buffer.readNullable { RdTime.read(ctx, buffer) }
            return RdGetTimeResponse(value, type)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetTimeResponse)  {
            buffer.writeInt(value.type)
            buffer.writeNullable(value.value) { RdTime.write(ctx, buffer, it) }
        }
        
        
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Comparing runtime classes exactly, rather than using an is check, stops an instance of
        // any subclass from equaling an instance of this class.
        if (other == null || other::class != this::class) return false
        
        other as RdGetTimeResponse
        
        if (value != other.value) return false
        if (type != other.type) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // A null value adds 0.
        __r = __r*31 + (value?.hashCode() ?: 0)
        __r = __r*31 + type.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetTimeResponse (")
        printer.indent {
            print("value = "); value.print(printer)
            println()
            print("type = "); type.print(printer)
            println()
        }
        printer.print(")")
    }
    /**
     * Gives the same text as print, but collapsed onto a single line.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
