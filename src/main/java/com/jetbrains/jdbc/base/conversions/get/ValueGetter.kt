/*
 * Forwards each typed read of a response value to the converter registered for that value's type
 * code, so every getter here is one provider lookup plus one converter call. The converter is
 * chosen afresh on each call from value.type, not from the requested Java type, so one response
 * can be read as several types, and an unknown type code throws from the lookup before any
 * conversion runs. Only getBigDecimal reworks the converter's result, and the date and time
 * getters that take a Calendar pass on only its time zone. Nothing is cached, so the getters may
 * be called in any order.
 */
package com.jetbrains.jdbc.base.conversions.get

import com.jetbrains.jdbc.base.models.RdGetValueResponse
import java.io.InputStream
import java.io.Reader
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URL
import java.sql.Blob
import java.sql.Clob
import java.sql.Date
import java.sql.NClob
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
import java.util.UUID

/**
 * Class which extracts specific values from [RdGetValueResponse] objects using underlying [GetValueConverterProvider].
 */
class ValueGetter(private val getValueConverterProvider: GetValueConverterProvider) {

    /**
     * Like every getter below, any null result comes from the converter, and whether this type
     * code supports the requested conversion is decided there, not here.
     */
    fun getString(value: RdGetValueResponse): String? {
        return getValueConverterProvider.getConverter(value.type).getString(value)
    }

    fun getBoolean(value: RdGetValueResponse): Boolean? {
        return getValueConverterProvider.getConverter(value.type).getBoolean(value)
    }

    fun getByte(value: RdGetValueResponse): Byte? {
        return getValueConverterProvider.getConverter(value.type).getByte(value)
    }

    fun getShort(value: RdGetValueResponse): Short? {
        return getValueConverterProvider.getConverter(value.type).getShort(value)
    }

    fun getInt(value: RdGetValueResponse): Int? {
        return getValueConverterProvider.getConverter(value.type).getInt(value)
    }

    fun getLong(value: RdGetValueResponse): Long? {
        return getValueConverterProvider.getConverter(value.type).getLong(value)
    }

    fun getFloat(value: RdGetValueResponse): Float? {
        return getValueConverterProvider.getConverter(value.type).getFloat(value)
    }

    fun getDouble(value: RdGetValueResponse): Double? {
        return getValueConverterProvider.getConverter(value.type).getDouble(value)
    }

    /**
     * A null converter result skips scaling and returns null. With a scale, HALF_DOWN rounds to
     * the nearest value and sends exact ties down: 1.235 at scale 2 gives 1.23, 1.236 gives 1.24,
     * and 1.5 at scale 3 widens to 1.500.
     */
    fun getBigDecimal(value: RdGetValueResponse, scale: Int? = null): BigDecimal? {
        return getValueConverterProvider.getConverter(value.type).getBigDecimal(value)?.let {
            if (scale == null) {
                it
            } else {
                it.setScale(scale, RoundingMode.HALF_DOWN)
            }
        }
    }

    fun getBytes(value: RdGetValueResponse): ByteArray? {
        return getValueConverterProvider.getConverter(value.type).getBytes(value)
    }

    /**
     * Only the calendar's time zone reaches the converter; with no calendar the JVM default zone
     * is used, so results can differ between machines with different default zones.
     */
    fun getSqlDate(value: RdGetValueResponse, cal: Calendar? = null): Date? {
        return getValueConverterProvider.getConverter(value.type).getSqlDate(value, cal?.timeZone ?: TimeZone.getDefault())
    }

    /**
     * Unlike getSqlDate, this takes no calendar, so any zone handling is left wholly to the
     * converter.
     */
    fun getUtilDate(value: RdGetValueResponse): java.util.Date? {
        return getValueConverterProvider.getConverter(value.type).getUtilDate(value)
    }

    /**
     * Same zone choice as getSqlDate: the calendar's zone if one is given, otherwise the JVM
     * default.
     */
    fun getTime(value: RdGetValueResponse, cal: Calendar? = null): Time? {
        return getValueConverterProvider.getConverter(value.type).getTime(value, cal?.timeZone
            ?: TimeZone.getDefault())
    }

    /**
     * Falls back to the JVM default zone when cal is null, exactly like getSqlDate and getTime.
     */
    fun getTimestamp(value: RdGetValueResponse, cal: Calendar? = null): Timestamp? {
        return getValueConverterProvider.getConverter(value.type).getTimestamp(value, cal?.timeZone
            ?: TimeZone.getDefault())
    }

    /**
     * The java.time getters take no zone; the converter alone decides how the raw value maps to
     * these types.
     */
    fun getLocalDateTime(value: RdGetValueResponse): LocalDateTime? {
        return getValueConverterProvider.getConverter(value.type).getLocalDateTime(value)
    }

    fun getLocalDate(value: RdGetValueResponse): LocalDate? {
        return getValueConverterProvider.getConverter(value.type).getLocalDate(value)
    }

    fun getLocalTime(value: RdGetValueResponse): LocalTime? {
        return getValueConverterProvider.getConverter(value.type).getLocalTime(value)
    }

    fun getOffsetDateTime(value: RdGetValueResponse): OffsetDateTime? {
        return getValueConverterProvider.getConverter(value.type).getOffsetDateTime(value)
    }

    fun getOffsetTime(value: RdGetValueResponse): OffsetTime? {
        return getValueConverterProvider.getConverter(value.type).getOffsetTime(value)
    }

    fun getAsciiStream(value: RdGetValueResponse): InputStream? {
        return getValueConverterProvider.getConverter(value.type).getAsciiStream(value)
    }

    fun getBinaryStream(value: RdGetValueResponse): InputStream? {
        return getValueConverterProvider.getConverter(value.type).getBinaryStream(value)
    }

    fun getUnicodeStream(value: RdGetValueResponse): InputStream? {
        return getValueConverterProvider.getConverter(value.type).getUnicodeStream(value)
    }

    fun getCharacterStream(value: RdGetValueResponse): Reader? {
        return getValueConverterProvider.getConverter(value.type).getCharacterStream(value)
    }

    fun getNString(value: RdGetValueResponse): String? {
        return getValueConverterProvider.getConverter(value.type).getNString(value)
    }

    fun getNCharacterStream(value: RdGetValueResponse): Reader? {
        return getValueConverterProvider.getConverter(value.type).getNCharacterStream(value)
    }

    fun getBlob(value: RdGetValueResponse): Blob? {
        return getValueConverterProvider.getConverter(value.type).getBlob(value)
    }

    fun getClob(value: RdGetValueResponse): Clob? {
        return getValueConverterProvider.getConverter(value.type).getClob(value)
    }

    /**
     * This getter and the three after it declare a non-null return type, unlike the rest, so
     * callers never get null from them.
     */
    fun getArray(value: RdGetValueResponse): java.sql.Array {
        return getValueConverterProvider.getConverter(value.type).getArray(value)
    }

    fun getURL(value: RdGetValueResponse): URL {
        return getValueConverterProvider.getConverter(value.type).getURL(value)
    }

    fun getRowId(value: RdGetValueResponse): RowId {
        return getValueConverterProvider.getConverter(value.type).getRowId(value)
    }

    fun getRef(value: RdGetValueResponse): java.sql.Ref {
        return getValueConverterProvider.getConverter(value.type).getRef(value)
    }

    fun getNClob(value: RdGetValueResponse): NClob? {
        return getValueConverterProvider.getConverter(value.type).getNClob(value)
    }

    fun getSqlXml(value: RdGetValueResponse): SQLXML? {
        return getValueConverterProvider.getConverter(value.type).getSqlXml(value)
    }

    fun getUUID(value: RdGetValueResponse): UUID? {
        return getValueConverterProvider.getConverter(value.type).getUUID(value)
    }

    /**
     * Leaves the choice of result class to the converter for this type code; the overload below
     * lets the caller name the class instead.
     */
    fun getObject(value: RdGetValueResponse): Any? {
        return getValueConverterProvider.getConverter(value.type).getObject(value)
    }

    /**
     * The requested class is passed to the converter as is; the converter, still chosen by
     * value.type and not by the requested class, decides whether it can produce that class.
     */
    fun <T> getObject(value: RdGetValueResponse, type: Class<T>): T? {
        return getValueConverterProvider.getConverter(value.type).getObject(value, type)
    }
}
