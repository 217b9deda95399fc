/*
 * Carries a timestamp with its offset in seconds and a nanosecond count, as a concrete
 * RdDateTimeOffsetBase for the rd framework. Its marshaller writes offsetInSeconds, then the date,
 * then nanos, and read consumes them in that order. Equals, hashCode and printing use all three
 * fields in that same order.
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

class RdDateTimeOffset (
  offsetInSeconds: Int,
  datetime: Date,
  nanos: Int
) : RdDateTimeOffsetBase(offsetInSeconds,datetime,nanos) {
  //companion
  
  companion object : IMarshaller<RdDateTimeOffset> {
    override val _type: KClass<RdDateTimeOffset> = RdDateTimeOffset::class
    
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdDateTimeOffset  {
      // Unlike RdDateTime, the offset comes before the date on the wire, so the two layouts are
      // not interchangeable.
      val offsetInSeconds = buffer.readInt()
      val datetime = buffer.readDateTime()
      val nanos = buffer.readInt()
      return RdDateTimeOffset(offsetInSeconds,datetime,nanos)
    }
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdDateTimeOffset)  {
      buffer.writeInt(value.offsetInSeconds)
      buffer.writeDateTime(value.datetime)
      buffer.writeInt(value.nanos)
    }
    
    
  }
  
  //equals trait
  override fun equals(other: Any?): Boolean  {
    if (this === other) return true
    if (other == null || other::class != this::class) return false
    
    other as RdDateTimeOffset
    
    if (offsetInSeconds != other.offsetInSeconds) return false
    if (datetime != other.datetime) return false
    if (nanos != other.nanos) return false
    
    return true
  }
  //hash code trait
  override fun hashCode(): Int  {
    var __r = 0
    // For example, offsetInSeconds 1, a date at the epoch (hash 0) and nanos 2 give (1*31 + 0)*31
    // + 2 = 963. Larger values wrap silently in Int arithmetic.
    __r = __r*31 + offsetInSeconds.hashCode()
    __r = __r*31 + datetime.hashCode()
    // The result is (offsetInSeconds * 31 + datetime.hashCode()) * 31 + nanos.
    __r = __r*31 + nanos.hashCode()
    return __r
  }
  //pretty print
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdDateTimeOffset (")
    printer.indent {
      print("offsetInSeconds = "); offsetInSeconds.print(printer); println()
      print("datetime = "); datetime.print(printer); println()
      print("nanos = "); nanos.print(printer); println()
    }
    printer.print(")")
  }
  /**
   * Renders the same fields as print, but on one line.
   */
  override fun toString() : String  {
    val printer = PrettyPrinter().singleLine()
    print(printer)
    return printer.toString()
  }
}
