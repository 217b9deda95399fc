/*
 * Carries a nullable Int result together with the type code it passes up to RdGetValueResponse.
 * The companion marshaller writes the type first and then the nullable value, and read restores
 * them in that order. The wire order is the reverse of the constructor's parameter order. toString
 * reuses print through a single-line printer, so both show the same two fields.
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

class RdGetIntResponse (
    val value: Int?,
    type: Int
) : RdGetValueResponse(
    type
) {
    companion object : IMarshaller<RdGetIntResponse> {
        override val _type: KClass<RdGetIntResponse> = RdGetIntResponse::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetIntResponse  {
            // The type is read before the value, matching write, even though the constructor takes
            // value first; the arguments are reordered when building the result.
            val type = buffer.readInt()
            val value = buffer.readNullable { buffer.readInt() }
            return RdGetIntResponse(value, type)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetIntResponse)  {
            buffer.writeInt(value.type)
            buffer.writeNullable(value.value) { buffer.writeInt(it) }
        }
        
        
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Exact class comparison keeps a different RdGetValueResponse subtype with the same type
        // code from comparing equal.
        if (other == null || other::class != this::class) return false
        
        other as RdGetIntResponse
        
        if (value != other.value) return false
        if (type != other.type) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // Example: value 5 and type 2 give (0*31+5)*31+2 = 157; a null value with type 2 gives
        // 0*31+2 = 2.
        __r = __r*31 + if (value != null) value.hashCode() else 0
        __r = __r*31 + type.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetIntResponse (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("type = "); type.print(printer); println()
        }
        printer.print(")")
    }
    override fun toString(): String  {
        val printer = PrettyPrinter().singleLine()
        print(printer)
        return printer.toString()
    }
}
