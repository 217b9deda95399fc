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
     * The ordinal is the wire value, so reordering or inserting constants changes the encoding.
     */
    NotTouched /* = 0 */, Inserted /* = 1 */, Deleted /* = 2 */, Updated /* = 3 */;

    companion object {
        val marshaller: UniversalMarshaller<RdResultSetRowStatus>
        init {
            marshaller = UniversalMarshaller(RdResultSetRowStatus::class, { _ : SerializationCtx, stream: AbstractBuffer ->
                val jobInt = stream.readInt()
                val job = values()
                // Any int outside 0..3, for example 4 or -1, fails with IllegalArgumentException
                // instead of an index error.
                if (jobInt < 0 || jobInt > values().lastIndex) throw IllegalArgumentException("'$jobInt' not in range of ${RdResultSetRowStatus::class.simpleName} values: [0..${job.lastIndex}]")
                job[jobInt]
            }, { _, stream, v: RdResultSetRowStatus -> stream.writeInt(v.ordinal) })
        }
    }
}
