package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readDateTime

/**
 * Base for values that carry an offset in seconds in addition to the date-time and nanoseconds
 * inherited from RdDateTimeBase.
 */
abstract class RdDateTimeOffsetBase(val offsetInSeconds : Int, datetime: java.util.Date, nanos: Int) : RdDateTimeBase(datetime, nanos) {
    // Reads inheritors of an unknown type, keeping the bytes after the known fields as they are.
    companion object : IAbstractDeclaration<RdDateTimeOffsetBase> {
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): RdDateTimeOffsetBase {
            val objectStartPosition = buffer.position
            val offsetInSeconds = buffer.readInt()
            val datetime = buffer.readDateTime()
            val nanos = buffer.readInt()
            // Whatever remains of the declared size after the known fields is kept opaque.
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            buffer.readByteArrayRaw(unknownBytes)
            return RdDateTimeOffsetBase_Unknown(offsetInSeconds, datetime, nanos, unknownId, unknownBytes)
        }

    }
}
