/*
 * Carries a date plus a separate nanosecond count as a concrete RdDateTimeBase that the rd
 * framework can transfer. The companion marshaller puts the date on the wire first and the nanos
 * as an Int after it, and read takes them back in that same order. Equals, hashCode and both print
 * forms cover those two fields.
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

class RdDateTime (
  datetime: Date,
  nanos: Int
) : RdDateTimeBase(datetime,nanos) {
  //companion
  
  companion object : IMarshaller<RdDateTime> {
    override val _type: KClass<RdDateTime> = RdDateTime::class
    
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdDateTime  {
      val datetime = buffer.readDateTime()
      // The Int must follow the date here because write emits them in that order, and swapping
      // either side would misread every value.
      val nanos = buffer.readInt()
      return RdDateTime(datetime,nanos)
    }
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdDateTime)  {
      buffer.writeDateTime(value.datetime)
      buffer.writeInt(value.nanos)
    }
    
    
  }
  
  //equals trait
  override fun equals(other: Any?): Boolean  {
    if (this === other) return true
    // Comparing exact classes keeps an RdDateTime from equaling an RdDateTimeBase_Unknown with the
    // same fields.
    if (other == null || other::class != this::class) return false
    
    other as RdDateTime
    
    if (datetime != other.datetime) return false
    if (nanos != other.nanos) return false
    
    return true
  }
  //hash code trait
  override fun hashCode(): Int  {
    var __r = 0
    __r = __r*31 + datetime.hashCode()
    // The result is 31 * datetime.hashCode() + nanos.
    __r = __r*31 + nanos.hashCode()
    return __r
  }
  //pretty print
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdDateTime (")
    printer.indent {
      print("datetime = "); datetime.print(printer); println()
      print("nanos = "); nanos.print(printer); println()
    }
    printer.print(")")
  }
  override fun toString() : String  {
    val printer = PrettyPrinter().singleLine()
    print(printer)
    return printer.toString()
  }
}
