/*
 * Holds an RdDateTimeBase whose concrete type id was not recognised, keeping its datetime and
 * nanos plus the remaining bytes so it can be sent on unchanged.
 * RdDateTimeBase.readUnknownInstance builds it after reading the two known fields, and the
 * marshaller here only writes, rebuilding the same byte run.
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

import java.util.Date

import kotlin.reflect.KClass

class RdDateTimeBase_Unknown (
  datetime: Date,
  nanos: Int,
  override val unknownId: RdId,
  val unknownBytes: ByteArray
) : RdDateTimeBase(datetime,nanos), IUnknownInstance {
  //companion
  
  companion object : IMarshaller<RdDateTimeBase_Unknown> {
    override val _type: KClass<RdDateTimeBase_Unknown> = RdDateTimeBase_Unknown::class
    
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdDateTimeBase_Unknown  {
      // Reading always fails here. Such instances come only from readUnknownInstance, which is
      // given the object's size.
      throw NotImplementedError("Unknown instances should not be read via serializer")
    }
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdDateTimeBase_Unknown)  {
      buffer.writeDateTime(value.datetime)
      buffer.writeInt(value.nanos)
      // The captured bytes go out raw after the known fields, with no length prefix, so the output
      // repeats the span that readUnknownInstance consumed.
      buffer.writeByteArrayRaw(value.unknownBytes)
    }
    
    
  }
  
  //equals trait
  override fun equals(other: Any?): Boolean  {
    if (this === other) return true
    if (other == null || other::class != this::class) return false
    
    other as RdDateTimeBase_Unknown
    
    // Only datetime and nanos are compared, so instances that differ only in unknownId or
    // unknownBytes are equal.
    if (datetime != other.datetime) return false
    if (nanos != other.nanos) return false
    
    return true
  }
  //hash code trait
  override fun hashCode(): Int  {
    var __r = 0
    __r = __r*31 + datetime.hashCode()
    __r = __r*31 + nanos.hashCode()
    return __r
  }
  //pretty print
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdDateTimeBase_Unknown (")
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
