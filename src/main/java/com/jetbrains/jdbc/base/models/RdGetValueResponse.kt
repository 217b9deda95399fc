package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter

/**
 * readUnknownInstance expects type to be the first field of every serialized instance.
 */
abstract class RdGetValueResponse(
    val type: Int
) : IPrintable {
    
    companion object : IAbstractDeclaration<RdGetValueResponse> {
        // Keeps the raw bytes of a subtype this side does not know
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): RdGetValueResponse  {
            val objectStartPosition = buffer.position
            val type = buffer.readInt()
            // size counts from the object start, so after the 4-byte type the rest is start + size
            // - position.
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            buffer.readByteArrayRaw(unknownBytes)
            return RdGetValueResponse_Unknown(type, unknownId, unknownBytes)
        }
        
        
    }
    override fun print(printer: PrettyPrinter)  {
        super.print(printer)
    }
}
