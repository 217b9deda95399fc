/*
 * Converts SQL Server xml column values, which must arrive as string or null responses, into JDBC
 * getter results. A single private reader unwraps the text and rejects any other response class.
 * Every getter builds on that reader, either directly or through getString, getBytes or
 * getCharacterStream, so a null response yields null from every getter. The binary forms are
 * derived from the UTF-16 encoding of the text.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetStringResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryBlob
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryNClob
import com.jetbrains.jdbc.base.models.sql.xml.ProtocolXml
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.Reader
import java.io.StringReader
import java.nio.charset.Charset
import java.sql.Blob
import java.sql.Clob
import java.sql.NClob
import java.sql.SQLXML

object GetXmlConverter : GetValueConverter() {

    override val from: List<SqlServerType> = listOf(SqlServerType.Xml)
    /**
     * Throws invalidValueReceived naming the received class and the two accepted classes, so a
     * mismatched response fails on the first getter call.
     */
    private fun getValue(response: RdGetValueResponse): String? {
        return when (response) {
            is RdGetStringResponse -> response.value
            is RdNullResponse -> null
            else -> throw invalidValueReceived(
                    response.javaClass.name,
                    RdGetStringResponse._type.java.name,
                    RdNullResponse._type.java.name
            )
        }
    }

    override fun getString(response: RdGetValueResponse): String? {
        return getValue(response)
    }

    override fun getNString(response: RdGetValueResponse): String? {
        return getString(response)
    }

    override fun getSqlXml(response: RdGetValueResponse): SQLXML? {
        return getValue(response)?.let { ProtocolXml(it) }
    }

    /**
     * Returns the plain string rather than an SQLXML wrapper; that wrapper comes only from
     * getSqlXml.
     */
    override fun getObject(response: RdGetValueResponse): Any? {
        return getString(response)
    }

    /**
     * The Clob is served by the same NClob-backed object type as getNClob, and a new one is built
     * on each call.
     */
    override fun getClob(response: RdGetValueResponse): Clob? {
        return getValue(response)?.let { ProtocolInMemoryNClob(it) }
    }

    override fun getNClob(response: RdGetValueResponse): NClob? {
        return getValue(response)?.let { ProtocolInMemoryNClob(it) }
    }

    /**
     * Java's UTF-16 encoder prepends a big-endian byte order mark, so the text ab becomes 6 bytes:
     * FE FF, then 00 61 00 62. getBinaryStream and getBlob reuse these same bytes.
     */
    override fun getBytes(response: RdGetValueResponse): ByteArray? {
        return getValue(response)?.toByteArray(Charset.forName("UTF-16"))
    }

    override fun getBinaryStream(response: RdGetValueResponse): InputStream? {
        return getBytes(response)?.let { ByteArrayInputStream(it) }
    }

    override fun getBlob(response: RdGetValueResponse): Blob? {
        return getBytes(response)?.let { ProtocolInMemoryBlob(it) }
    }

    override fun getCharacterStream(response: RdGetValueResponse): Reader? {
        return getValue(response)?.let { StringReader(it) }
    }

    override fun getNCharacterStream(response: RdGetValueResponse): Reader? {
        return getCharacterStream(response)
    }
}
