/*
 * Lets a value response of an unrecognized subtype pass through this side. Its companion
 * marshaller can only write: the type Int first, then the stored bytes. Equality, hashing and
 * printing consider only the type.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * Holds a subtype this side cannot decode: the type plus the remaining bytes kept as read, so it
 * can be written back out.
 */
class RdGetValueResponse_Unknown (
    type: Int,
    override val unknownId: RdId,
    val unknownBytes: ByteArray
) : RdGetValueResponse (type), IUnknownInstance
{
    companion object : IMarshaller<RdGetValueResponse_Unknown> {
        override val _type: KClass<RdGetValueResponse_Unknown> = RdGetValueResponse_Unknown::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetValueResponse_Unknown  {
            // Instances are built from bytes that were already read, so calling read always throws
            // NotImplementedError.
            throw NotImplementedError("Unknown instances should not be read via serializer")
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetValueResponse_Unknown)  {
            buffer.writeInt(value.type)
            // The type is written separately just before these bytes. For the output to match what
            // was read, unknownBytes must not include that type Int.
            buffer.writeByteArrayRaw(value.unknownBytes)
        }
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetValueResponse_Unknown
        
        // Only type is compared, so two instances with the same type but different ids or bytes
        // are equal.
        if (type != other.type) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // Type 9 hashes to 9, consistent with equals looking at type alone.
        __r = __r*31 + type.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetValueResponse_Unknown (")
        printer.indent {
            // Prints only the type; the id and bytes are left out of the output.
            print("type = "); type.print(printer); println()
        }
        printer.print(")")
    }
    
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
