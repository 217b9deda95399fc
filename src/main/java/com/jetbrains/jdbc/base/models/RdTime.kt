/*
 * Carries a time value as a Date plus a separate nanosecond count. It is serialized as the
 * datetime followed by one Int, and equality, hashing and printing all depend on both fields.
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

class RdTime(
    datetime : Date,
    nanos : Int
) :
        RdDateTimeBase(datetime, nanos)
{
    companion object : IMarshaller<RdTime> {
        override val _type = RdTime::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdTime  {
            val datetime = buffer.readDateTime()
            // Read in the same order that write uses below; swapping the two would misread the
            // stream.
            val nanos = buffer.readInt()
            return RdTime(datetime, nanos)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdTime)  {
            buffer.writeDateTime(value.datetime)
            buffer.writeInt(value.nanos)
        }
        
        
    }

    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Comparing exact classes means an RdTime never equals an object of another RdDateTimeBase
        // subclass, even one with the same datetime and nanos.
        if (other == null || other::class != this::class) return false
        
        other as RdTime
        
        if (datetime != other.datetime) return false
        if (nanos != other.nanos) return false
        
        return true
    }

    /**
     * The result is 31 * datetime.hashCode() + nanos.
     */
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + datetime.hashCode()
        // For example, a datetime hash of 2 and nanos of 7 give 2 * 31 + 7 = 69.
        __r = __r*31 + nanos.hashCode()
        return __r
    }

    override fun print(printer: PrettyPrinter) {
        printer.println("RdTime (")
        printer.indent {
            print("datetime = "); datetime.print(printer); println()
            print("nanos = "); nanos.print(printer); println()
        }
        printer.print(")")
    }
    override fun toString() : String  {
        // A single-line printer makes toString render the same fields as print, but without line
        // breaks.
        val printer = PrettyPrinter().singleLine()
        print(printer)
        return printer.toString()
    }}
