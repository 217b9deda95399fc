/*
 * Builds byte-array set-parameter requests for SQL Server binary, varbinary, long varbinary and
 * BLOB targets. Strings are decoded with hexToBytes, while streams and Blobs are read into memory.
 * A null input gives a null request, and the other results are RdSetBytesRequest values tagged
 * with the native type number translated from sqlType. fromBlob hands its stream to
 * fromBinaryStream, which reads the bytes and passes them on to fromBytes.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetBytesRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.conversions.hexToBytes
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator

import java.io.InputStream
import java.sql.Blob
import java.sql.JDBCType

object SetBinaryConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
    override val to: List<JDBCType> = listOf(JDBCType.BINARY, JDBCType.VARBINARY, JDBCType.LONGVARBINARY, JDBCType.BLOB)

    override fun fromString(value: String?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        // The string is read as hex text, and its decoding rules live in hexToBytes.
        return RdSetBytesRequest(value.hexToBytes(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromBytes(value: ByteArray?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        return RdSetBytesRequest(value, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromBinaryStream(value: InputStream?, length: Int, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        // readNBytes stops at length bytes or at end of stream, whichever comes first, so a length
        // of 10 on a 4-byte stream yields 4 bytes. A negative length throws
        // IllegalArgumentException, and the stream is left open here.
        return fromBytes(value.readNBytes(length), sqlType)
    }

    override fun fromBlob(value: Blob?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        // Passing Integer.MAX_VALUE reads the Blob stream to its end. use closes the stream
        // afterwards, even when reading fails.
        return value.binaryStream.use { fromBinaryStream(it, Integer.MAX_VALUE, sqlType) }
    }
}
