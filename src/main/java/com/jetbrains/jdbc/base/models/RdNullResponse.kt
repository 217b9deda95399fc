/*
 * Represents a get-value response that holds no value, only the type code inherited from
 * RdGetValueResponse. The companion marshaller writes just that Int, and read turns one Int back
 * into a new instance. Nothing on the wire marks the class itself, so this marshaller has to be
 * chosen before read is called. Equality, hashing and printing use only the type code.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdNullResponse(
        type: Int
) : RdGetValueResponse(type) {
    companion object : IMarshaller<RdNullResponse> {
        override val _type: KClass<RdNullResponse> = RdNullResponse::class

        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdNullResponse  {
            // Consumes exactly one Int, matching the single writeInt in write.
            val type = buffer.readInt()
            return RdNullResponse(type)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdNullResponse)  {
            buffer.writeInt(value.type)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Another RdGetValueResponse subclass with the same type code never equals this, because
        // the runtime classes must match.
        if (other?.javaClass != javaClass) return false

        other as RdNullResponse

        if (type != other.type) return false

        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // Starting from 0, the hash works out to type.hashCode().
        __r = __r*31 + type.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdNullResponse (")
        printer.indent {
            // The type code prints as its raw Int value.
            print("type = "); type.print(printer); println()
        }
        printer.print(")")
    }
    override fun toString() : String  {
        val printer = PrettyPrinter()
        printer.singleLine()
        print(printer)
        return printer.toString()
    }

}
