/*
 * Holds a set-value request whose variant the reader did not recognise, so that it can still be
 * kept and sent on. readUnknownInstance in RdSetValueRequest builds it from the sqlType int and
 * the remaining raw body bytes. The companion marshaller only writes, emitting that int and then
 * those bytes. Equality, hashing and printing use sqlType alone.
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

class RdSetValueRequest_Unknown (
    sqlType: Int,
    override val unknownId: RdId,
    val unknownBytes: ByteArray
) : RdSetValueRequest (sqlType), IUnknownInstance
{
    //companion
    
    
    
    companion object : IMarshaller<RdSetValueRequest_Unknown> {
        override val _type: KClass<RdSetValueRequest_Unknown> = RdSetValueRequest_Unknown::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetValueRequest_Unknown  {
            // Instances come only from readUnknownInstance, which takes the id and size that this
            // signature lacks, so calling read always throws.
            throw NotImplementedError("Unknown instances should not be read via serializer")
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetValueRequest_Unknown)  {
            buffer.writeInt(value.sqlType)
            // The bytes go out with no length prefix, matching readByteArrayRaw on the read side,
            // so the stored body follows sqlType as it was kept.
            buffer.writeByteArrayRaw(value.unknownBytes)
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdSetValueRequest_Unknown
        
                if (sqlType != other.sqlType) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // Mixing in only sqlType keeps the hash consistent with equals.
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetValueRequest_Unknown (")
        printer.indent {
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
