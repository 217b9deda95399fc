/*
 * Exposes a binary column value as raw bytes, streams, LOBs, a UUID or text. getValue unwraps an
 * RdGetBytesResponse to its byte array, maps RdNullResponse to null and throws
 * invalidValueReceived otherwise. Each getter builds on it and returns null for a null value. The
 * Clob, NClob, character-stream and NString getters all go through getString, so they carry the
 * bytesToHex text of the bytes and never a charset-decoded string.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetBytesResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryBlob
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryClob
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryNClob
import com.jetbrains.jdbc.base.utils.conversions.bytesToHex
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.Reader
import java.io.StringReader
import java.nio.ByteBuffer
import java.sql.Blob
import java.sql.Clob
import java.sql.NClob
import java.util.UUID

object GetBinaryConverter : GetValueConverter() {
    override val from: List<SqlServerType> =
        listOf(SqlServerType.Binary, SqlServerType.VarBinary, SqlServerType.Image, SqlServerType.Timestamp, SqlServerType.Udt)

    override fun getObject(response: RdGetValueResponse): Any? = getValue(response)

    override fun getBytes(response: RdGetValueResponse) = getValue(response)

    /**
     * Reads two longs in ByteBuffer's default big-endian order as the most and least significant
     * halves. Bytes past the sixteenth are ignored, and an array shorter than 16 bytes makes
     * bb.long throw BufferUnderflowException.
     */
    override fun getUUID(response: RdGetValueResponse): UUID? = getValue(response)?.let {
        val bb = ByteBuffer.wrap(it)
        val firstLong: Long = bb.long
        val secondLong: Long = bb.long
        UUID(firstLong, secondLong)
    }

    /**
     * Wraps the whole received array in an in-memory Blob, so its length matches the column value.
     */
    override fun getBlob(response: RdGetValueResponse): Blob? = getValue(response)?.let {
        ProtocolInMemoryBlob(it)
    }

    override fun getBinaryStream(response: RdGetValueResponse): InputStream? = getValue(response)?.let {
        ByteArrayInputStream(it)
    }

    /**
     * The Clob content is the hex text from getString, not the bytes read as characters.
     */
    override fun getClob(response: RdGetValueResponse): Clob? = getString(response)?.let { ProtocolInMemoryClob(it) }

    override fun getNClob(response: RdGetValueResponse): NClob? = getString(response)?.let { ProtocolInMemoryNClob(it) }

    override fun getCharacterStream(response: RdGetValueResponse): Reader? = getString(response)?.let { StringReader(it) }

    override fun getNCharacterStream(response: RdGetValueResponse): Reader? = getString(response)?.let { StringReader(it) }

    /**
     * Produces text through bytesToHex, so the character-based getters above return a hex
     * representation.
     */
    override fun getString(response: RdGetValueResponse) = getValue(response)?.let {
        it.bytesToHex()
    }

    override fun getNString(response: RdGetValueResponse) = getString(response)

    /**
     * Every getter here depends on this for its null and type handling, and it throws on any
     * response that carries no bytes.
     */
    private fun getValue(response: RdGetValueResponse) = when (response) {
        is RdGetBytesResponse -> response.value
        is RdNullResponse -> null
        else -> throw invalidValueReceived(
            response::class.java.name,
            RdGetBytesResponse._type.java.name, RdNullResponse._type.java.name
        )
    }
}
