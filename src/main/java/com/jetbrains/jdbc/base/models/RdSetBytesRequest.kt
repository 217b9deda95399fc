/*
 * Carries a nullable byte array and an integer SQL type as a set-value request, and moves it
 * across an rd wire through the companion marshaller. The write method puts the type first, then a
 * presence flag and the bytes, and read must take them back in that same order to rebuild the
 * request. Equality and hashing compare the array contents, so two requests holding equal bytes
 * match even when the arrays are different objects.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdSetBytesRequest(
  val value: kotlin.ByteArray?,
  sqlType: kotlin.Int
) : RdSetValueRequest(
      sqlType
    ) {
  //companion
  
  companion object : IMarshaller<RdSetBytesRequest> {
    override val _type: KClass<RdSetBytesRequest> = RdSetBytesRequest::class
    
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetBytesRequest  {
      val sqlType = buffer.readInt()
      // The boolean read here is the presence flag that writeNullable writes; only when it is true
      // does a byte array follow, otherwise value stays null.
      val value = if (buffer.readBoolean()) buffer.readByteArray() else null
      return RdSetBytesRequest(value, sqlType)
    }
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetBytesRequest)  {
      buffer.writeInt(value.sqlType)
      buffer.writeNullable(value.value) { buffer.writeByteArray(it) }
    }
    
  }
  //equals trait
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false
    
    other as RdSetBytesRequest
    
    // contentEquals compares the arrays element by element and treats two nulls as equal; plain !=
    // would compare references, so equal payloads would not match.
    if (!(value contentEquals other.value)) return false
    if (sqlType != other.sqlType) return false
    
    return true
  }
  //hash code trait
  override fun hashCode(): Int {
    var __r = 0
    // A null array adds 0.
    __r = __r*31 + if (value != null) value.contentHashCode() else 0
    // Example: a null value with sqlType 4 gives 0*31+0 = 0, then 0*31+4 = 4.
    __r = __r*31 + sqlType.hashCode()
    return __r
  }
  //pretty print
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdSetBytesRequest (")
    printer.indent {
      print("value = "); value.print(printer); println()
      print("sqlType = "); sqlType.print(printer); println()
    }
    printer.print(")")
  }
  
  override fun toString(): String = PrettyPrinter().singleLine().also { print(it) }.toString()
}
