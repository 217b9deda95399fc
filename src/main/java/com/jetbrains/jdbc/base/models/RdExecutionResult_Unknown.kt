/*
 * Keeps an execution result of an unrecognised subtype as the raw bytes captured by
 * RdExecutionResult's readUnknownInstance, so it can be written back unchanged. This marshaller's
 * read throws, and write emits only the stored bytes. Equality, hashing and printing ignore both
 * fields.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

class RdExecutionResult_Unknown(override val unknownId: RdId, val unknownBytes: ByteArray) : RdExecutionResult(), IUnknownInstance {
  
  companion object : IMarshaller<RdExecutionResult_Unknown> {
    override val _type: KClass<RdExecutionResult_Unknown> = RdExecutionResult_Unknown::class
    
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdExecutionResult_Unknown = throw NotImplementedError("Unknown instances should not be read via serializer") // should be unreachable
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdExecutionResult_Unknown) {
      buffer.writeByteArrayRaw(value.unknownBytes)
    }
  }
  
  override fun equals(other: Any?): Boolean  {
    if (this === other) return true
    if (other == null || other::class != this::class) return false
    
    other as RdExecutionResult_Unknown
    
    // Any two instances of this class are equal whatever their unknownId or unknownBytes, so
    // hashCode returns the constant 0.
    return true
  }
  override fun hashCode(): Int  {
    var __r = 0
    return __r
  }
  override fun print(printer: PrettyPrinter)  {
    // No fields are printed, so toString yields only the class name and a pair of parentheses.
    printer.println("RdExecutionResult_Unknown (")
    printer.print(")")
  }
  override fun toString(): String = PrettyPrinter().singleLine().also { print(it) }.toString()
}
