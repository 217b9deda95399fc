/*
 * Keeps an unrecognized create-statement request as its id and raw bytes so it can be written out
 * again. Its marshaller can only write. Equality, hashing and printing ignore both stored fields.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

class RdCreateStatementRequest_Unknown(override val unknownId: RdId, val unknownBytes: ByteArray) : RdCreateStatementRequest(), IUnknownInstance {
  
  companion object : IMarshaller<RdCreateStatementRequest_Unknown> {
    override val _type: KClass<RdCreateStatementRequest_Unknown> = RdCreateStatementRequest_Unknown::class
    
    /**
     * Instances come from RdCreateStatementRequest.readUnknownInstance, so calling read always
     * throws NotImplementedError.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdCreateStatementRequest_Unknown = throw NotImplementedError("Unknown instances should not be read via serializer")
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdCreateStatementRequest_Unknown) {
      // Writes the stored bytes back unchanged; this method adds no length or id before them.
      buffer.writeByteArrayRaw(value.unknownBytes)
    }
  }
  
  override fun equals(other: Any?): Boolean  {
    if (this === other) return true
    if (other == null || other::class != this::class) return false
    
    other as RdCreateStatementRequest_Unknown
    
    // No field is compared, so any two instances of this class are equal whatever their ids or
    // bytes.
    return true
  }
  override fun hashCode(): Int  {
    var __r = 0
    // Always 0, which agrees with equals treating every instance as equal.
    return __r
  }
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdCreateStatementRequest_Unknown (")
    printer.print(")")
  }
  override fun toString(): String = PrettyPrinter().singleLine().also { print(it) }.toString()
}
