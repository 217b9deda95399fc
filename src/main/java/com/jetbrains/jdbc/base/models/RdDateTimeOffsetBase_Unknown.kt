/*
 * Holds an RdDateTimeOffsetBase inheritor whose type id the receiver does not know.
 * RdDateTimeOffsetBase.readUnknownInstance builds it from the three known fields, the id and the
 * unread tail bytes. Its marshaller writes them back in the same order, so the object can be
 * passed on without losing data.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeDateTime
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print

import kotlin.reflect.KClass

class RdDateTimeOffsetBase_Unknown(offsetInSeconds : Int, datetime: java.util.Date, nanos: Int, override val unknownId: RdId, val unknownBytes: ByteArray) : RdDateTimeOffsetBase(offsetInSeconds, datetime, nanos), IUnknownInstance {
    
    companion object : IMarshaller<RdDateTimeOffsetBase_Unknown> {
        override val _type: KClass<RdDateTimeOffsetBase_Unknown> = RdDateTimeOffsetBase_Unknown::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdDateTimeOffsetBase_Unknown  {
            // Instances come only from readUnknownInstance, which needs the id and declared size
            // that this signature does not supply, so reading through this marshaller always
            // throws.
            throw NotImplementedError("Unknown instances should not be read via serializer")
        }
        
        /**
         * Field order mirrors readUnknownInstance: the three known fields first, then the same raw
         * tail bytes that were captured when the object was read.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdDateTimeOffsetBase_Unknown)  {
            buffer.writeInt(value.offsetInSeconds)
            buffer.writeDateTime(value.datetime)
            buffer.writeInt(value.nanos)
            buffer.writeByteArrayRaw(value.unknownBytes)
        }
    }
    /**
     * Only offset, date and nanos are compared, so two unknown instances that differ in unknownId
     * or unknownBytes still count as equal; hashCode uses the same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != this.javaClass) return false
        
        if (offsetInSeconds != (other as RdDateTimeOffsetBase_Unknown).offsetInSeconds) return false
        if (datetime != other.datetime) return false
        if (nanos != other.nanos) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + offsetInSeconds.hashCode()
        __r = __r*31 + datetime.hashCode()
        __r = __r*31 + nanos.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdDateTimeOffsetBase_Unknown (")
        printer.indent {
            print("offsetInSeconds = "); offsetInSeconds.print(printer); println()
            print("datetime = "); datetime.print(printer); println()
            print("nanos = "); nanos.print(printer); println()
        }
        printer.print(")")
    }
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
