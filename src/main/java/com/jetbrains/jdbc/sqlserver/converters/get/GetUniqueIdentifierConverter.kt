/*
 * Exposes a SQL Server uniqueidentifier, received as a UUID in an RdGetGuidResponse, through JDBC
 * getters. getValue returns null for a NULL response and throws for any other response type, and
 * every getter passes that null on. The text forms (string, readers, Clob, NClob) come from
 * UUID.toString. The binary forms (bytes, stream, Blob) come from the 16-byte array built in
 * getBytes, so each group returns the same content.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetGuidResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryBlob
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryClob
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryNClob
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

object GetUniqueIdentifierConverter : GetValueConverter() {

    override val from: List<SqlServerType> = listOf(SqlServerType.UniqueIdentifier)

    override fun getUUID(response: RdGetValueResponse): UUID? = getValue(response)

    override fun getObject(response: RdGetValueResponse): Any? = getUUID(response)

    override fun getString(response: RdGetValueResponse): String? {
        // UUID.toString gives the 36-character lowercase hyphenated form.
        return getValue(response)?.toString()
    }

    override fun getNString(response: RdGetValueResponse): String? = getString(response)

    override fun getBinaryStream(response: RdGetValueResponse): InputStream? {
        // getBytes builds a fresh array on each call, so this stream shares no buffer with other
        // getters.
        return getBytes(response)?.let { ByteArrayInputStream(it) }
    }

    override fun getBytes(response: RdGetValueResponse): ByteArray? {
        // Bytes are written big-endian with the high long first, so they follow the string's digit
        // order: 00112233-4455-6677-8899-aabbccddeeff gives 00 11 22 … ee ff.
        return getValue(response)?.let {
            val bytes = ByteArray(16)
            val bb = ByteBuffer.wrap(bytes)
            bb.putLong(it.mostSignificantBits)
            bb.putLong(it.leastSignificantBits)
            bb.array()
        }
    }

    override fun getCharacterStream(response: RdGetValueResponse): Reader? {
        return getString(response)?.let{ StringReader(it)}
    }

    override fun getNCharacterStream(response: RdGetValueResponse): Reader? = getCharacterStream(response)

    override fun getClob(response: RdGetValueResponse): Clob? {
        return getString(response)?.let(::ProtocolInMemoryClob)
    }

    override fun getNClob(response: RdGetValueResponse): NClob? {
        return getString(response)?.let(::ProtocolInMemoryNClob)
    }

    override fun getBlob(response: RdGetValueResponse): Blob? {
        // The Blob wraps the same 16 bytes that getBytes produces.
        return getBytes(response)?.let(::ProtocolInMemoryBlob)
    }

    private fun getValue(response: RdGetValueResponse): UUID? {
        return when(response) {
            is RdGetGuidResponse -> response.value
            is RdNullResponse -> null
            else -> throw invalidValueReceived(response::class.java.name,
                    RdGetGuidResponse._type.java.name, RdNullResponse._type.java.name)
        }

    }
}
