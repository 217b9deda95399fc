/*
 * Carries a nullable RdDateTimeOffset and an integer SQL type as a set-value request, carried over
 * the wire by the companion marshaller. Writing puts the type int first, then a presence flag, and
 * the offset value's own marshaller handles its body only when the flag is set. Reading follows
 * the same order, and equality, hashing and printing combine the same two fields.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdSetDateTimeOffsetRequest(
  val value: com.jetbrains.jdbc.base.models.RdDateTimeOffset?,
  sqlType: kotlin.Int
) : RdSetValueRequest(
      sqlType
    ) {
  //companion
  
  companion object : IMarshaller<RdSetDateTimeOffsetRequest> {
    override val _type: KClass<RdSetDateTimeOffsetRequest> = RdSetDateTimeOffsetRequest::class
    
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetDateTimeOffsetRequest  {
      val sqlType = buffer.readInt()
      // A false flag means no body was written, so nothing more is read and value stays null.
      val value = if (buffer.readBoolean()) RdDateTimeOffset.read(ctx, buffer) else null
      return RdSetDateTimeOffsetRequest(value, sqlType)
    }
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetDateTimeOffsetRequest)  {
      buffer.writeInt(value.sqlType)
      // The field order here must stay in step with read above, or the type and value would be
      // read from the wrong bytes.
      buffer.writeNullable(value.value) { RdDateTimeOffset.write(ctx, buffer, it) }
    }
    
  }
  //equals trait
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false
    
    other as RdSetDateTimeOffsetRequest
    
    if (value != other.value) return false
    if (sqlType != other.sqlType) return false
    
    return true
  }
  //hash code trait
  override fun hashCode(): Int {
    var __r = 0
    // Null adds 0.
    __r = __r*31 + value.hashCode()
    // Example: a null value with sqlType 2 gives 0, then 0*31+2 = 2.
    __r = __r*31 + sqlType.hashCode()
    return __r
  }
  //pretty print
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdSetDateTimeOffsetRequest (")
    printer.indent {
      print("value = "); value.print(printer); println()
      print("sqlType = "); sqlType.print(printer); println()
    }
    printer.print(")")
  }
  
  /**
   * The printer is set to single-line mode, so the output of print is written out on one line.
   */
  override fun toString(): String = PrettyPrinter().singleLine().also { print(it) }.toString()
}
