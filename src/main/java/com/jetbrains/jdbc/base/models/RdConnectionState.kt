/*
 * Sends connection states as plain Int values through a UniversalMarshaller. It writes each
 * constant's ordinal and reads it back with a range check.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.UniversalMarshaller

/**
 * State of a backend connection.
 */
enum class RdConnectionState {
    /**
     * The ordinal is the wire value, so reordering or inserting constants changes the encoding.
     */
    Closed /* = 0 */, Open /* = 1 */, Connecting /* = 2 */, Executing /* = 3 */, Fetching /* = 4 */, Broken /* = 5 */;

    companion object {
        val marshaller: UniversalMarshaller<RdConnectionState>
        init {
            marshaller = UniversalMarshaller(RdConnectionState::class, { _ : SerializationCtx, stream: AbstractBuffer ->
                val ordinal = stream.readInt()
                val constants = values()
                // A bad Int fails with a clear message instead of indexing past the array. With
                // six constants, 5 reads as Broken, while 6 or -1 throw IllegalArgumentException
                // naming [0..5].
                if (ordinal < 0 || ordinal > values().lastIndex) throw IllegalArgumentException("'$ordinal' not in range of ${RdConnectionState::class.simpleName} values: [0..${constants.lastIndex}]")
                constants[ordinal]
            }, { _, stream, v: RdConnectionState -> stream.writeInt(v.ordinal) })
        }
    }
}
