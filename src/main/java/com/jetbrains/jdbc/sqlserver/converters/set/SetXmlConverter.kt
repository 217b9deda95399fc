/*
 * Turns Java values bound to a SQL Server XML parameter into set requests that carry the XML as
 * text. Null inputs become RdSetNullRequest. Strings, SQLXML objects and raw bytes are each
 * reduced to a String and wrapped in RdSetXmlRequest. Binary streams are first read into bytes and
 * then routed through fromBytes. The vendor type number in each request comes from the inherited
 * translator for the caller's sqlType.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.models.RdSetXmlRequest
import com.jetbrains.jdbc.base.models.sql.xml.ProtocolXml
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator

import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.sql.JDBCType
import java.sql.SQLXML

object SetXmlConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
    override val to: List<JDBCType> = listOf(JDBCType.SQLXML)

    override fun fromString(value: String?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        return RdSetXmlRequest(value, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest {
        return fromString(value, sqlType)
    }

    override fun fromSQLXML(value: SQLXML?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // A ProtocolXml already holds its text, so it is read from value; any other SQLXML is read
        // through getString.
        return RdSetXmlRequest(if (value is ProtocolXml) value.value else value.string, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromBytes(value: ByteArray?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // Bytes are always decoded as UTF-8, and malformed sequences turn into replacement
        // characters rather than failing.
        return RdSetXmlRequest(String(value, charset = StandardCharsets.UTF_8), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromBinaryStream(value: InputStream?, length: Int, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // readNBytes reads at most length bytes and stops early at end of stream; the stream
        // itself is not closed here.
        return fromBytes(value.readNBytes(length), sqlType)
    }
}
