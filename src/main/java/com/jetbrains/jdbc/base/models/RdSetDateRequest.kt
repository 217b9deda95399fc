/*
 * Carries a nullable RdDate and an integer SQL type as a set-value request, serialized by the
 * companion marshaller. The type int goes first, then a presence flag, and RdDate's own marshaller
 * writes or reads the date body only when that flag is set. Equality, hashing and printing all use
 * the same two fields, so requests that are equal also give equal hashes.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdSetDateRequest(
  val value: com.jetbrains.jdbc.base.models.RdDate?,
  sqlType: kotlin.Int
) : RdSetValueRequest(
      sqlType
    ) {
  //companion
  
  companion object : IMarshaller<RdSetDateRequest> {
    override val _type: KClass<RdSetDateRequest> = RdSetDateRequest::class
    
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetDateRequest  {
      val sqlType = buffer.readInt()
      // The date body is read from the same buffer and ctx, so its layout has to match what
      // RdDate.write produces.
      val value = if (buffer.readBoolean()) RdDate.read(ctx, buffer) else null
      return RdSetDateRequest(value, sqlType)
    }
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetDateRequest)  {
      buffer.writeInt(value.sqlType)
      buffer.writeNullable(value.value) { RdDate.write(ctx, buffer, it) }
    }
    
  }
  //equals trait
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing runtime classes means an object of any other class never matches, even one holding
    // the same fields.
    if (other?.javaClass != javaClass) return false
    
    other as RdSetDateRequest
    
    if (value != other.value) return false
    if (sqlType != other.sqlType) return false
    
    return true
  }
  //hash code trait
  override fun hashCode(): Int {
    var __r = 0
    // Kotlin's nullable hashCode gives 0 for null.
    __r = __r*31 + value.hashCode()
    // Example: a null date with sqlType 7 gives 0, then 0*31+7 = 7.
    __r = __r*31 + sqlType.hashCode()
    return __r
  }
  //pretty print
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdSetDateRequest (")
    printer.indent {
      print("value = "); value.print(printer); println()
      print("sqlType = "); sqlType.print(printer); println()
    }
    printer.print(")")
  }
  
  override fun toString(): String = PrettyPrinter().singleLine().also { print(it) }.toString()
}
