/*
 * Defines four row statuses and a marshaller that encodes each one as its ordinal in a single Int.
 * Decoding checks the range before indexing into the constants.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.UniversalMarshaller

/**
 * <h3>Model instance</h3>
 * <p>
 * **RdResultSetRowStatus** - ResultSet row status - i.e. incremental model that describes modification of table state in database.
 * </p>
 *
 */
enum class RdResultSetRowStatus {
    /**
     * The ordinals in these comments are the wire values, so reordering or inserting constants
     * changes what peers decode.
     */
    NotTouched /* = 0 */, Inserted /* = 1 */, Deleted /* = 2 */, Updated /* = 3 */;

    companion object {
        val marshaller: UniversalMarshaller<RdResultSetRowStatus>
        init {
            marshaller = UniversalMarshaller(RdResultSetRowStatus::class, { _ : SerializationCtx, stream: AbstractBuffer ->
                val ordinal = stream.readInt()
                val constants = values()
                // For example, reading 4 or -1 throws an IllegalArgumentException that names the
                // range [0..3].
                if (ordinal < 0 || ordinal > values().lastIndex) throw IllegalArgumentException("'$ordinal' not in range of ${RdResultSetRowStatus::class.simpleName} values: [0..${constants.lastIndex}]")
                constants[ordinal]
            }, { _, stream, v: RdResultSetRowStatus -> stream.writeInt(v.ordinal) })
        }
    }
}
