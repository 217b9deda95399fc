package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable

abstract class RdExecutionResult() : IPrintable {
  
  companion object : IAbstractDeclaration<RdExecutionResult> {
    /**
     * Copies an unrecognised subtype's payload verbatim. Nothing is read between capturing the
     * start position and sizing the array, so it holds exactly size bytes.
     */
    override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): RdExecutionResult  {
      val objectStartPosition = buffer.position
      val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
      buffer.readByteArrayRaw(unknownBytes)
      return RdExecutionResult_Unknown(unknownId, unknownBytes)
    }
    
  }
}
