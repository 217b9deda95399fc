/*
 * Declares an abstract identifier type whose companion lets the rd framework keep a value whose
 * type id it does not recognise.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable

abstract class RdIdentifier() : IPrintable {
  
  companion object : IAbstractDeclaration<RdIdentifier> {
    /**
     * The array length works out to size, because position has not moved yet. A size of 12 copies
     * the next 12 bytes, as they are, into an RdIdentifier_Unknown.
     */
    override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): RdIdentifier  {
      val objectStartPosition = buffer.position
      val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
      buffer.readByteArrayRaw(unknownBytes)
      return RdIdentifier_Unknown(unknownId, unknownBytes)
    }
    
  }
}
