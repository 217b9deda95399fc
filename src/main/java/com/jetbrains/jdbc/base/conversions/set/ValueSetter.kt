/*
 * Builds RdSetValueRequest objects for JDBC-style parameter values by handing each value to a
 * converter picked by its target SQL type code. Every setX method first settles on a type code:
 * the caller's targetType, or a fixed JDBCType default that fits the Java value's kind. It then
 * asks the provider for that code's converter and calls the matching fromX method, passing the
 * same code along. The legacy date and time setters also settle a time zone, from the optional
 * Calendar or else the JVM default. setObject routes an untyped value to one of these setters by
 * its runtime class, and no call order or shared state is involved beyond the provider.
 */
package com.jetbrains.jdbc.base.conversions.set

import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion

import java.io.InputStream
import java.io.Reader
import java.math.BigDecimal
import java.net.URL
import java.sql.Array
import java.sql.Blob
import java.sql.Clob
import java.sql.Date
import java.sql.JDBCType
import java.sql.NClob
import java.sql.Ref
import java.sql.RowId
import java.sql.SQLXML
import java.sql.Time
import java.sql.Timestamp
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.OffsetTime
import java.util.Calendar
import java.util.TimeZone

/**
 * The provider is the only field, and a converter is looked up anew on every call, so an instance
 * carries nothing from one call to the next.
 */
class ValueSetter(private val setValueConverterProvider: SetValueConverterProvider) {
    fun setNull(targetType: Int? = null): RdSetValueRequest {
        // With no target type, the NULL code both selects the converter and tells it the declared
        // type, so fromNull always receives a concrete code.
        val type = targetType ?: JDBCType.NULL.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromNull(type)
    }

    fun setBoolean(
        value: Boolean?, targetType: Int? = null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.BIT.vendorTypeNumber
        // The resolved code is used twice, to choose the converter and as the argument to it, so
        // the request is built for the same type that chose its converter; every setter below
        // follows this pattern.
        return setValueConverterProvider.getConverter(type)
            .fromBoolean(value, type)
    }

    fun setByte(
        value: Byte?, targetType: Int? = null
    ): RdSetValueRequest {
        // A Byte with no target type is treated as TINYINT; passing targetType, for example
        // INTEGER's code, instead sends it to the INTEGER converter's fromByte.
        val type = targetType ?: JDBCType.TINYINT.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromByte(value, type)
    }

    fun setShort(
        value: Short?, targetType: Int? = null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.SMALLINT.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromShort(value, type)
    }

    fun setInt(value: Int?, targetType: Int? = null): RdSetValueRequest {
        val type = targetType ?: JDBCType.INTEGER.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromInt(value, type)
    }

    fun setLong(
        value: Long?, targetType: Int? = null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.BIGINT.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromLong(value, type)
    }

    fun setFloat(
        value: Float?, targetType: Int? =  null
    ): RdSetValueRequest {
        // Float defaults to REAL, while Double (below) defaults to FLOAT rather than DOUBLE.
        val type = targetType ?: JDBCType.REAL.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromFloat(value, type)
    }

    fun setDouble(value: Double?, targetType: Int? = null): RdSetValueRequest {
        val type = targetType ?: JDBCType.FLOAT.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromDouble(value, type)
    }

    fun setBigDecimal(value: BigDecimal?, targetType: Int? = null): RdSetValueRequest {
        val type = targetType ?: JDBCType.DECIMAL.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromBigDecimal(value, type)
    }

    fun setString(value: String?, targetType: Int? = null): RdSetValueRequest {
        val type = targetType ?: JDBCType.VARCHAR.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromString(value, type)
    }

    fun setBytes(value: ByteArray?, targetType: Int? = null): RdSetValueRequest {
        // Byte arrays default to BINARY; the long binary type is only the default for InputStream
        // values in setBinaryStream.
        val type = targetType ?: JDBCType.BINARY.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromBytes(value, type)
    }

    fun setSqlDate(
        value: Date?, cal: Calendar? = null, targetType: Int? = null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.DATE.vendorTypeNumber
        // The zone comes from the Calendar when one is given, else the JVM default at call time,
        // so with no Calendar the same Date can produce different requests on hosts set to
        // different zones.
        val requestTz = cal?.timeZone ?: TimeZone.getDefault()
        return setValueConverterProvider.getConverter(type)
            .fromSqlDate(value, requestTz, type)
    }

    fun setUtilDate(
        value: java.util.Date?, cal: Calendar? = null, targetType: Int? = null
    ): RdSetValueRequest {
        // A java.util.Date with no target type is treated as a TIMESTAMP, the same default as
        // setTimestamp, but it reaches a different converter method, fromUtilDate.
        val type = targetType ?: JDBCType.TIMESTAMP.vendorTypeNumber
        val requestTz = cal?.timeZone ?: TimeZone.getDefault()
        return setValueConverterProvider.getConverter(type)
            .fromUtilDate(value, requestTz, type)
    }

    fun setTime(
        value: Time?, cal: Calendar? = null, targetType: Int? = null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.TIME.vendorTypeNumber
        val requestTz = cal?.timeZone ?: TimeZone.getDefault()
        return setValueConverterProvider.getConverter(type)
            .fromTime(value, requestTz, type)
    }

    fun setTimestamp(
        value: Timestamp?, cal: Calendar? = null, targetType: Int? =  null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.TIMESTAMP.vendorTypeNumber
        val requestTz = cal?.timeZone ?: TimeZone.getDefault()
        return setValueConverterProvider.getConverter(type)
            .fromTimestamp(value, requestTz, type)
    }

    /**
     * Unlike most setters this one takes a non-null value, so a null LocalDateTime must go through
     * setNull; setObject does that by matching null before any type branch.
     */
    fun setLocalDateTime(
        value: LocalDateTime, targetType: Int? =  null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.TIMESTAMP.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromLocalDateTime(value, type)
    }

    fun setLocalDate(
        value: LocalDate, targetType: Int? =  null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.DATE.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromLocalDate(value, type)
    }

    fun setLocalTime(
        value: LocalTime, targetType: Int? =  null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.TIME.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromLocalTime(value, type)
    }

    fun setOffsetDateTime(value: OffsetDateTime?, targetType: Int? = null): RdSetValueRequest {
        // Offset values default to the with-time-zone codes, so the offset travels to a converter
        // chosen for zoned types unless the caller names another type.
        val type = targetType ?: JDBCType.TIMESTAMP_WITH_TIMEZONE.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromOffsetDateTime(value, type)
    }

    fun setOffsetTime(value: OffsetTime?, targetType: Int? =  null): RdSetValueRequest {
        val type = targetType ?: JDBCType.TIME_WITH_TIMEZONE.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromOffsetTime(value, type)
    }

    fun setAsciiStream(
        value: InputStream?, length: Int? =null, targetType: Int? =  null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.LONGVARCHAR.vendorTypeNumber
        // A missing length becomes Integer.MAX_VALUE, so the converter always gets a number; a
        // caller passing 10 gets 10, a caller passing null gets the maximum Int.
        return setValueConverterProvider.getConverter(type)
            .fromAsciiStream(value, length ?: Integer.MAX_VALUE, type)
    }

    fun setUnicodeStream(
        value: InputStream?, length: Int? =null, targetType: Int? =  null
    ): RdSetValueRequest {
        // The Unicode stream defaults to LONGNVARCHAR, while setAsciiStream above defaults to
        // LONGVARCHAR; both take an InputStream and differ only in default type and converter
        // method.
        val type = targetType ?: JDBCType.LONGNVARCHAR.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromUnicodeStream(value, length ?: Integer.MAX_VALUE, type)
    }

    fun setBinaryStream(
        value: InputStream?, length: Int? =null, targetType: Int? =  null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.LONGVARBINARY.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromBinaryStream(value, length ?: Integer.MAX_VALUE, type)
    }

    fun setCharacterStream(
        value: Reader?, length: Int? = null, targetType: Int? = null
    ): RdSetValueRequest {
        // Character streams default to LONGVARCHAR; setNCharacterStream further down is the
        // LONGNVARCHAR counterpart for the same Reader type.
        val type = targetType ?: JDBCType.LONGVARCHAR.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromCharacterStream(value, length ?: Integer.MAX_VALUE, type)
    }

    fun setBlob(value: Blob?, targetType: Int? =  null): RdSetValueRequest {
        val type = targetType ?: JDBCType.BLOB.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromBlob(value, type)
    }

    fun setClob(value: Clob?, targetType: Int? = null): RdSetValueRequest {
        val type = targetType ?: JDBCType.CLOB.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromClob(value, type)
    }

    fun setURL(value: URL?, targetType: Int? = null): RdSetValueRequest {
        // URL values default to NVARCHAR, the same default as setNString, so both land on the same
        // converter unless a target type is given.
        val type = targetType ?: JDBCType.NVARCHAR.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromUrl(value, type)
    }

    fun setRowId(value: RowId?, targetType: Int? = null): RdSetValueRequest {
        val type = targetType ?: JDBCType.ROWID.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromRowId(value, type)
    }

    fun setRef(value: Ref?, targetType: Int? = null): RdSetValueRequest {
        val type = targetType ?: JDBCType.REF.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromRef(value, type)
    }

    fun setArray(value: Array?, targetType: Int? = null): RdSetValueRequest {
        val type = targetType ?: JDBCType.ARRAY.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromArray(value, type)
    }

    fun setNString(value: String?, targetType: Int? = null): RdSetValueRequest {
        // This is the setter setObject uses for every String, so untyped strings default to
        // NVARCHAR rather than the VARCHAR default of setString.
        val type = targetType ?: JDBCType.NVARCHAR.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromNString(value, type)
    }

    fun setNClob(value: NClob?, targetType: Int? = null): RdSetValueRequest {
        val type = targetType ?: JDBCType.NCLOB.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromNClob(value, type)
    }

    fun setSQLXML(value: SQLXML?, targetType: Int? = null): RdSetValueRequest {
        val type = targetType ?: JDBCType.SQLXML.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromSQLXML(value, type)
    }

    /**
     * Here length has no default value, so callers must pass it explicitly, even as null; null
     * still becomes Integer.MAX_VALUE below.
     */
    fun setNCharacterStream(
        value: Reader?, length: Int?, targetType: Int? = null
    ): RdSetValueRequest {
        val type = targetType ?: JDBCType.LONGNVARCHAR.vendorTypeNumber
        return setValueConverterProvider.getConverter(type)
            .fromNCharacterStream(value, length ?: Integer.MAX_VALUE, type)
    }

    /**
     * Branch order matters: java.sql Date, Time and Timestamp are subclasses of java.util.Date, so
     * they are matched before the java.util.Date branch, and NClob extends Clob, so it is matched
     * before Clob. scaleOrLength is used only as the stream length for Reader and InputStream
     * values and is ignored for every other case, BigDecimal included. Any Reader becomes an
     * N-character stream and any InputStream a binary stream. A class that matches no branch ends
     * in the exception built by notSupportedConversion from the value's class.
     */
    fun setObject(value: Any?, targetSqlType: Int?, scaleOrLength: Int?): RdSetValueRequest {
        return when (value) {
            // A null value carries no class, so its type comes only from targetSqlType; when that
            // is also null, setNull falls back to the NULL code.
            null -> setNull(targetSqlType)
            is String -> setNString(value, targetSqlType)
            is Byte -> setByte(value, targetSqlType)
            is Short -> setShort(value, targetSqlType)
            is Int -> setInt(value, targetSqlType)
            is Long -> setLong(value, targetSqlType)
            is BigDecimal -> setBigDecimal(value, targetSqlType)
            is Boolean -> setBoolean(value, targetSqlType)
            is Date -> setSqlDate(value, null, targetSqlType)
            is Time -> setTime(value, null, targetSqlType)
            is Timestamp -> setTimestamp(value, null, targetSqlType)
            is java.util.Date -> setUtilDate(value, null, targetSqlType)
            is LocalDateTime -> setLocalDateTime(value, targetSqlType)
            is LocalTime -> setLocalTime(value, targetSqlType)
            is LocalDate -> setLocalDate(value, targetSqlType)
            is OffsetDateTime -> setOffsetDateTime(value, targetSqlType)
            is OffsetTime -> setOffsetTime(value, targetSqlType)
            is SQLXML -> setSQLXML(value, targetSqlType)
            is Blob -> setBlob(value, targetSqlType)
            is NClob -> setNClob(value, targetSqlType)
            is Clob -> setClob(value, targetSqlType)
            is ByteArray -> setBytes(value, targetSqlType)
            is Float -> setFloat(value, targetSqlType)
            is Double -> setDouble(value, targetSqlType)
            is Reader -> setNCharacterStream(value, scaleOrLength, targetSqlType)
            is InputStream -> setBinaryStream(value, scaleOrLength, targetSqlType)
            else -> throw notSupportedConversion(value.javaClass)
        }
    }
}
