package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readDateTime
import com.jetbrains.rd.util.string.IPrintable

import java.util.Date

abstract class RdDateTimeBase (
  val datetime: Date,
  val nanos: Int
) : IPrintable {
  companion object: IAbstractDeclaration<RdDateTimeBase> {
    /**
     * size counts the object's bytes from objectStartPosition. The known fields are read first and
     * whatever remains is captured.
     */
    override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): RdDateTimeBase  {
      val objectStartPosition = buffer.position
      val datetime = buffer.readDateTime()
      val nanos = buffer.readInt()
      // the rest of the object's bytes are kept as they are
      val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
      buffer.readByteArrayRaw(unknownBytes)
      return RdDateTimeBase_Unknown(datetime,nanos,unknownId,unknownBytes)
    }
  }
}
