/*
 * Holds an offset in seconds, a Date and a nanosecond count, with the fields themselves supplied
 * by RdDateTimeOffsetBase, and moves them through an rd buffer. The companion object is the
 * marshaller: read and write handle the three values in one fixed order. equals, hashCode and
 * print all use those same three values, so values that are equal also hash and print alike.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readDateTime
import com.jetbrains.rd.framework.writeDateTime
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import java.util.Date
import kotlin.reflect.KClass

class RdTimeOffset (
    offsetInSeconds: Int,
    datetime: Date,
    nanos: Int
) : RdDateTimeOffsetBase(
    offsetInSeconds,
    datetime,
    nanos
) {
    /**
     * Both sides must use the order Int, date-time, Int; any change to it misaligns every value
     * read after this one in the same buffer.
     */
    companion object : IMarshaller<RdTimeOffset> {
        override val _type: KClass<RdTimeOffset> = RdTimeOffset::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdTimeOffset  {
            val offsetInSeconds = buffer.readInt()
            val datetime = buffer.readDateTime()
            val nanos = buffer.readInt()
            return RdTimeOffset(offsetInSeconds, datetime, nanos)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdTimeOffset)  {
            buffer.writeInt(value.offsetInSeconds)
            buffer.writeDateTime(value.datetime)
            buffer.writeInt(value.nanos)
        }
        
        
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Requiring the exact class means an RdTimeOffset never equals a base-type instance or
        // another subclass, even when all three values match.
        if (other == null || other::class != this::class) return false
        
        other as RdTimeOffset
        
        if (offsetInSeconds != other.offsetInSeconds) return false
        if (datetime != other.datetime) return false
        if (nanos != other.nanos) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // The hash folds in each field as __r*31 + hash, for example offset 1, a datetime hash of
        // 2 and nanos 3 give (1*31 + 2)*31 + 3 = 1026; large values wrap silently in Int
        // arithmetic.
        __r = __r*31 + offsetInSeconds.hashCode()
        __r = __r*31 + datetime.hashCode()
        __r = __r*31 + nanos.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdTimeOffset (")
        printer.indent {
            print("offsetInSeconds = "); offsetInSeconds.print(printer); println()
            print("datetime = "); datetime.print(printer); println()
            print("nanos = "); nanos.print(printer); println()
        }
        printer.print(")")
    }
    
    /**
     * Reuses print through a single-line printer, so toString shows the same fields as the
     * multi-line form.
     */
    override fun toString(): String = PrettyPrinter().singleLine().also { print(it) }.toString()
}
