/*
 * Base for set-value requests, holding the SQL type code that every variant writes first; its
 * companion turns an unrecognised variant into an RdSetValueRequest_Unknown instead of failing.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable

abstract class RdSetValueRequest (
    val sqlType: Int
) : IPrintable
{
    //companion
    
    companion object : IAbstractDeclaration<RdSetValueRequest> {
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): RdSetValueRequest  {
            val objectStartPosition = buffer.position
            val sqlType = buffer.readInt()
            // size counts bytes from the object's start.
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            buffer.readByteArrayRaw(unknownBytes)
            return RdSetValueRequest_Unknown(sqlType, unknownId, unknownBytes)
        }
        
        
    }
}
