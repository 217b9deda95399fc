/*
 * Holds the settings a statement starts with as plain Ints: row and field-size limits, fetch size
 * and direction, query timeout, and type, concurrency and holdability codes. The id goes up to
 * RdEntityCreated. The companion rebuilds an unrecognised subtype by reading these nine Ints in
 * constructor order.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx

abstract class RdStatementInitialState (
    val maxRows : Int,
    val maxFieldSize : Int,
    val fetchSize : Int,
    val fetchDirection : Int,
    val queryTimeout : Int,
    val type : Int,
    val concurrency : Int,
    val holdability : Int,
    id : Int
) : RdEntityCreated(id) {
    //companion
    
    companion object : IAbstractDeclaration<RdStatementInitialState> {
        /**
         * Unlike RdStatement, no RdId is read and withId is not applied. The nine fixed-width Ints
         * span 36 bytes, so a size of 40 leaves 4 trailing raw bytes.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): RdStatementInitialState  {
            val objectStartPosition = buffer.position
            val maxRows_v = buffer.readInt()
            val maxFieldSize_v = buffer.readInt()
            val fetchSize_v = buffer.readInt()
            val fetchDirection_v = buffer.readInt()
            val queryTimeout_v = buffer.readInt()
            val type_v = buffer.readInt()
            val concurrency_v = buffer.readInt()
            val holdability_v = buffer.readInt()
            val id_v = buffer.readInt()
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            buffer.readByteArrayRaw(unknownBytes)
            return RdStatementInitialState_Unknown(maxRows_v, maxFieldSize_v, fetchSize_v, fetchDirection_v, queryTimeout_v, type_v, concurrency_v, holdability_v, id_v, unknownId, unknownBytes)
        }
        
        
    }
}
