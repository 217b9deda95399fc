/*
 * Wraps a single java.util.Date as a value that the rd framework can send. The companion
 * marshaller writes and reads only that date, and equals, hashCode and print compare, hash and
 * describe the object by the date alone.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readDateTime
import com.jetbrains.rd.framework.writeDateTime
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print

import java.util.Date

import kotlin.reflect.KClass

data class RdDate (
  val datetime: Date
) : IPrintable {
  //companion
  
  companion object : IMarshaller<RdDate> {
    override val _type: KClass<RdDate> = RdDate::class
    
    /**
     * Reads the one date field. The byte layout must match write exactly, since nothing else marks
     * where the value ends.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdDate  {
      val datetime = buffer.readDateTime()
      return RdDate(datetime)
    }
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdDate)  {
      buffer.writeDateTime(value.datetime)
    }
    
    
  }
  
  //equals trait
  override fun equals(other: Any?): Boolean  {
    if (this === other) return true
    if (other == null || other::class != this::class) return false
    
    other as RdDate
    
    if (datetime != other.datetime) return false
    
    return true
  }
  //hash code trait
  override fun hashCode(): Int  {
    // Starting from zero, the result equals datetime.hashCode(), so equal dates give equal hashes.
    var __r = 0
    __r = __r*31 + datetime.hashCode()
    return __r
  }
  //pretty print
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdDate (")
    printer.indent {
      print("datetime = "); datetime.print(printer); println()
    }
    printer.print(")")
  }
}
