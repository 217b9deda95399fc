/*
 * Converts the text of character columns (char, varchar, nchar, nvarchar, text and ntext),
 * delivered as string responses, into the JDBC getter types. Every getter reads the text through
 * the private getValue. Most then parse it with Kotlin or JDK parsers, or with
 * SqlDateTimeFormatter for date and time values. Several getters are built on others: getObject
 * and getNString use getString, the stream getters use getBytes or getCharacterStream, getUtilDate
 * uses getLocalDateTime, and getTime uses getLocalTime. A null column gives null from each getter
 * except getBoolean, which gives false. Text that a parser rejects surfaces as that parser's
 * exception.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetStringResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryClob
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryNClob
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlDateTimeFormatter
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.Reader
import java.io.StringReader
import java.math.BigDecimal
import java.sql.Clob
import java.sql.NClob
import java.sql.Time
import java.sql.Timestamp
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Date
import java.util.TimeZone
import java.util.UUID

object GetStringConverter : GetValueConverter() {

    override val from: List<SqlServerType> = listOf(
        SqlServerType.Char, SqlServerType.VarChar, SqlServerType.NVarChar,
        SqlServerType.NChar, SqlServerType.Text, SqlServerType.NText
    )

    override fun getUtilDate(response: RdGetValueResponse): Date? {
        val localDateTime = getLocalDateTime(response) ?: return null
        // The parsed date-time carries no zone and is read in the JVM default zone.
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant())
    }

    override fun getSqlDate(response: RdGetValueResponse, timeZone: TimeZone): java.sql.Date? {
        // Only the date part is kept. It is read by java.sql.Date.valueOf, and the start of that
        // day in the given zone gives the millis. For example, "1970-01-02" gives 86,400,000 at
        // UTC and 82,800,000 at UTC+01:00.
        return SqlDateTimeFormatter.getDatePart(getValue(response) ?: return null)
            .let { java.sql.Date(java.sql.Date.valueOf(it).toLocalDate().atStartOfDay(timeZone.toZoneId()).toInstant().toEpochMilli()) }
    }

    /**
     * The time is pinned to 1970-01-01 in the given zone: "10:30:00" at UTC gives 37,800,000.
     */
    override fun getTime(response: RdGetValueResponse, timeZone: TimeZone): Time? {
        return getLocalTime(response)
            ?.atDate(LocalDate.EPOCH)
            ?.atZone(timeZone.toZoneId())
            ?.let { Time(it.toInstant().toEpochMilli()) }
    }

    override fun getLocalTime(response: RdGetValueResponse): LocalTime? {
        return getValue(response)
            ?.let { SqlDateTimeFormatter.parseLocalTime(it) }
    }

    override fun getBoolean(response: RdGetValueResponse): Boolean {
        // Kotlin's toBoolean is true only for "true" in any letter case, so "1" or "yes" give
        // false.
        return getValue(response)?.toBoolean() ?: false
    }

    override fun getBigDecimal(response: RdGetValueResponse): BigDecimal? {
        // The BigDecimal String constructor keeps the written scale, so "1.50" has scale 2. It
        // throws NumberFormatException on non-numeric text, including text with surrounding
        // spaces.
        return getValue(response)?.let { BigDecimal(it) }
    }

    override fun getDouble(response: RdGetValueResponse): Double? {
        return getValue(response)?.toDouble()
    }

    override fun getFloat(response: RdGetValueResponse): Float? {
        return getValue(response)?.toFloat()
    }

    override fun getLong(response: RdGetValueResponse): Long? {
        return getValue(response)?.toLong()
    }

    override fun getInt(response: RdGetValueResponse): Int? {
        return getValue(response)?.toInt()
    }

    override fun getShort(response: RdGetValueResponse): Short? {
        return getValue(response)?.toShort()
    }

    override fun getByte(response: RdGetValueResponse): Byte? {
        // Like the other integer getters, this parses the text rather than narrowing a number.
        // Out-of-range text such as "300" throws NumberFormatException instead of wrapping.
        return getValue(response)?.toByte()
    }

    override fun getUUID(response: RdGetValueResponse): UUID? {
        // UUID.fromString expects the hyphenated form and throws IllegalArgumentException on other
        // text.
        return getValue(response)?.let { UUID.fromString(it) }
    }

    override fun getObject(response: RdGetValueResponse): Any? {
        // The object form of a character column is its String.
        return getString(response)
    }

    override fun getString(response: RdGetValueResponse): String? {
        return getValue(response)
    }

    override fun getNString(response: RdGetValueResponse): String? {
        return getString(response)
    }

    override fun getAsciiStream(response: RdGetValueResponse): InputStream? {
        // Both the ASCII and the binary stream wrap the same US-ASCII bytes from getBytes.
        return getBytes(response)?.let(::ByteArrayInputStream)
    }

    override fun getBinaryStream(response: RdGetValueResponse): InputStream? {
        return getBytes(response)?.let(::ByteArrayInputStream)
    }

    override fun getBytes(response: RdGetValueResponse): ByteArray? {
        // Characters outside US-ASCII are replaced by '?' (byte 63), so "é" becomes one byte.
        return getValue(response)?.toByteArray(Charsets.US_ASCII)
    }

    override fun getNClob(response: RdGetValueResponse): NClob? {
        return getValue(response)?.let { ProtocolInMemoryNClob(it) }
    }

    override fun getClob(response: RdGetValueResponse): Clob? {
        return getValue(response)?.let { ProtocolInMemoryClob(it) }
    }

    override fun getCharacterStream(response: RdGetValueResponse): Reader? {
        // Reads the text from memory. getNCharacterStream returns this same reader.
        return getValue(response)?.let { StringReader(it) }
    }

    override fun getNCharacterStream(response: RdGetValueResponse): Reader? {
        return getCharacterStream(response)
    }

    override fun getLocalDate(response: RdGetValueResponse): LocalDate? {
        return getValue(response)?.let { SqlDateTimeFormatter.parseLocalDate(it) }
    }

    override fun getLocalDateTime(response: RdGetValueResponse): LocalDateTime? {
        return getValue(response)?.let { SqlDateTimeFormatter.parseLocalDateTime(it) }
    }

    override fun getTimestamp(response: RdGetValueResponse, timeZone: TimeZone): Timestamp? {
        // Unlike the other date getters, this skips SqlDateTimeFormatter. Timestamp.valueOf
        // requires the "yyyy-[m]m-[d]d hh:mm:ss[.f...]" form and throws IllegalArgumentException
        // otherwise. The wall time is then placed in the given zone: "1970-01-01 01:00:00" at UTC
        // gives 3,600,000 ms, and the fractional nanoseconds carry through toLocalDateTime.
        return getValue(response)?.let { Timestamp.from(Timestamp.valueOf(it).toLocalDateTime().atZone(timeZone.toZoneId()).toInstant()) }
    }

    override fun getOffsetDateTime(response: RdGetValueResponse): OffsetDateTime? {
        return getValue(response)?.let { SqlDateTimeFormatter.parseOffsetDateTime(it) }
    }

    /**
     * Unwraps a string response to its text and a null response to null. Any other response type
     * throws invalidValueReceived, which names the received class and the two accepted ones.
     */
    private fun getValue(response: RdGetValueResponse): String? {
        return when (response) {
            is RdGetStringResponse -> response.value
            is RdNullResponse -> null
            else -> throw invalidValueReceived(
                response::class.java.name,
                RdGetStringResponse._type.java.name, RdNullResponse._type.java.name
            )
        }
    }

}
