/*
 * Pairs a nullable UUID with the int type passed to the RdGetValueResponse base, and sends both
 * through the rd protocol. The companion marshaller writes type first and then the nullable guid,
 * and read takes them in that same order. read then hands them to the constructor in the reverse
 * order, value before type. equals and hashCode use both fields, and toString flattens print into
 * one line.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readGuid
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeGuid
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import java.util.UUID
import kotlin.reflect.KClass

class RdGetGuidResponse (
  val value: UUID?,
  type: Int
) : RdGetValueResponse(type) {
  
  companion object : IMarshaller<RdGetGuidResponse> {
    override val _type: KClass<RdGetGuidResponse> = RdGetGuidResponse::class
    
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetGuidResponse  {
      // type comes before value on the wire even though the constructor lists value first. This
      // order must stay in step with write.
      val type = buffer.readInt()
      val value = buffer.readNullable { buffer.readGuid() }
      return RdGetGuidResponse(value, type)
    }
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetGuidResponse)  {
      buffer.writeInt(value.type)
      buffer.writeNullable(value.value) { buffer.writeGuid(it) }
    }
    
    
  }
  override fun equals(other: Any?): Boolean  {
    if (this === other) return true
    // Only an object of exactly this class can be equal, not an object of another
    // RdGetValueResponse subclass.
    if (other == null || other::class != this::class) return false
    
    other as RdGetGuidResponse
    
    if (value != other.value) return false
    if (type != other.type) return false
    
    return true
  }
  override fun hashCode(): Int  {
    // A null value adds 0. For example, value null with type 3 gives (0*31+0)*31+3 = 3.
    var __r = 0
    __r = __r*31 + if (value != null) value.hashCode() else 0
    __r = __r*31 + type.hashCode()
    return __r
  }
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdGetGuidResponse (")
    printer.indent {
      print("value = "); value.print(printer); println()
      print("type = "); type.print(printer); println()
    }
    printer.print(")")
  }
  // Single-line rendering of print()
  override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
