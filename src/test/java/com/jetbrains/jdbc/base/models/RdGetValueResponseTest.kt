/*
 * Checks that an RdGetValueResponse subtype survives passing through a side whose serializers know
 * only RdGetValueResponse_Unknown. The write and read helpers share one AbstractPolymorphic and
 * make a fresh SerializationCtx on each call, so which subtypes can be decoded depends only on the
 * Serializers passed in.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.framework.UnsafeBuffer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RdGetValueResponseTest {
    private val polymorphic = AbstractPolymorphic(RdGetValueResponse)

    private fun write(serializers: Serializers, value: RdGetValueResponse): ByteArray {
        val buffer = UnsafeBuffer(ByteArray(256))
        polymorphic.write(SerializationCtx(serializers), buffer, value)
        // copyOf(buffer.position) keeps only the bytes that were written, not the unused tail of
        // the array.
        return buffer.getArray().copyOf(buffer.position)
    }

    private fun read(serializers: Serializers, bytes: ByteArray): RdGetValueResponse =
        polymorphic.read(SerializationCtx(serializers), UnsafeBuffer(bytes))

    @Test
    fun `a side that does not know the subtype forwards it unchanged`() {
        // The full side registers the concrete subtype. The relay registers only the unknown type,
        // so it cannot decode RdGetBytesResponse.
        val full = Serializers().apply { register(RdGetBytesResponse); register(RdGetValueResponse_Unknown) }
        val relay = Serializers().apply { register(RdGetValueResponse_Unknown) }
        val original = RdGetBytesResponse(byteArrayOf(1, 2, 3), 7)

        val unknown = read(relay, write(full, original))
        assertTrue(unknown is RdGetValueResponse_Unknown)
        assertEquals(7, unknown.type)

        // When the relay writes the unknown value and the full side reads it, the result must
        // equal the original, so the relay's value carries the whole payload through.
        assertEquals(original, read(full, write(relay, unknown)))
    }
}
