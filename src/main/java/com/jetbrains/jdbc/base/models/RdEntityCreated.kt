/*
 * Serves as the abstract base for notices that an entity was created, each carrying an integer id.
 * Its companion decodes subtypes that the reader does not recognise by reading only the id and
 * keeping the remaining bytes.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable

abstract class RdEntityCreated (
    val id: Int
) : IPrintable {
    //companion
    
    companion object : IAbstractDeclaration<RdEntityCreated> {
        /**
         * Only id is decoded for an unknown subtype. The rest is kept raw.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): RdEntityCreated  {
            val objectStartPosition = buffer.position
            val id = buffer.readInt()
            // The remaining byte count is the object's size minus what the id consumed. For
            // example, size 20 with a 4-byte int already read leaves 16 raw bytes.
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            buffer.readByteArrayRaw(unknownBytes)
            return RdEntityCreated_Unknown(id, unknownId, unknownBytes)
        }
    
    }
}
