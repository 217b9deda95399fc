/*
 * Unit tests for the converters that turn backend response models into JDBC values, and JDBC
 * values into backend request models, with no connection involved. The get converters are called
 * on response objects built by hand from a value and a native type number. The set converters take
 * a Java value and a JDBC type code and return a request whose value and sqlType are checked. The
 * cases cover narrowing range checks, NULL handling, string parsing, date-time precision and
 * offsets, the decimal wire form, getObject classes and SQLXML binding.
 */
package com.jetbrains.jdbc.sqlserver.converters

import com.jetbrains.jdbc.base.models.RdDateTime
import com.jetbrains.jdbc.base.models.RdDateTimeOffset
import com.jetbrains.jdbc.base.models.RdGetBigDecimalResponse
import com.jetbrains.jdbc.base.models.RdGetByteResponse
import com.jetbrains.jdbc.base.models.RdGetDateTimeOffsetResponse
import com.jetbrains.jdbc.base.models.RdGetDateTimeResponse
import com.jetbrains.jdbc.base.models.RdGetGuidResponse
import com.jetbrains.jdbc.base.models.RdGetIntResponse
import com.jetbrains.jdbc.base.models.RdGetStringResponse
import com.jetbrains.jdbc.base.models.RdGetTimeOffsetResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.models.RdSetBigDecimalRequest
import com.jetbrains.jdbc.base.models.RdSetDateTimeOffsetRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetShortRequest
import com.jetbrains.jdbc.base.models.RdSetStringRequest
import com.jetbrains.jdbc.base.models.RdSetXmlRequest
import com.jetbrains.jdbc.base.models.RdTimeOffset
import com.jetbrains.jdbc.base.models.sql.xml.ProtocolXml
import com.jetbrains.jdbc.sqlserver.JDBCTypeExt
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToJavaTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.get.GetDateTimeConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetDateTimeOffsetConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetDecimalConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetIntConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetStringConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetTinyIntConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetUniqueIdentifierConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetVariantConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetDecimalConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetSmallIntConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetStringConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetTimeWithTimezoneConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetTinyIntConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetXmlConverter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.InputStream
import java.math.BigDecimal
import java.sql.SQLException
import java.sql.Timestamp
import java.sql.Types
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.OffsetTime
import java.time.ZoneOffset
import java.util.Date
import java.util.TimeZone
import java.util.UUID

class ConvertersTest {
    /**
     * UTC is passed to the time-zone-taking converters so that results do not depend on the JVM
     * default zone.
     */
    private val utc = TimeZone.getTimeZone("UTC")
    private fun str(s: String) = RdGetStringResponse(s, SqlServerType.VarChar.vendorTypeNumber)
    /**
     * dec passes the BigDecimal through SetDecimalConverter and wraps the resulting wire value in
     * a response. The get side therefore reads exactly what the set side produces.
     */
    private fun dec(s: String) = RdGetBigDecimalResponse(
        (SetDecimalConverter.fromBigDecimal(BigDecimal(s), Types.DECIMAL) as RdSetBigDecimalRequest).value,
        SqlServerType.Decimal.vendorTypeNumber
    )

    @Test
    fun `narrowing conversions are range checked instead of wrapping`() {
        // 100 fits in a byte. 200 throws instead of wrapping to -56.
        assertEquals(100.toByte(), GetIntConverter.getByte(RdGetIntResponse(100, 8)))
        assertThrows<SQLException> { GetIntConverter.getByte(RdGetIntResponse(200, 8)) }
        // 12.9 truncates to 12. 127.5 throws even though its integer part fits, so the range check
        // is made on the whole value, and the same holds for 32767.5 as a short.
        assertEquals(12.toByte(), GetDecimalConverter.getByte(dec("12.9")))
        assertThrows<SQLException> { GetDecimalConverter.getByte(dec("127.5")) }
        assertEquals(12.toShort(), (SetSmallIntConverter.fromDouble(12.9, Types.SMALLINT) as RdSetShortRequest).value)
        assertThrows<SQLException> { SetSmallIntConverter.fromDouble(32767.5, Types.SMALLINT) }
        assertThrows<SQLException> { SetSmallIntConverter.fromFloat(Float.NaN, Types.SMALLINT) }
        // Converting 200 for TINYINT throws, and the message ends with "type byte is not
        // supported".
        val e = assertThrows<SQLException> { SetTinyIntConverter.fromInt(200, Types.TINYINT) }
        assertTrue(e.message!!.endsWith("type byte is not supported"), e.message)
        // Parsing "200" as a byte from a string throws NumberFormatException rather than
        // SQLException.
        assertThrows<NumberFormatException> { GetStringConverter.getByte(str("200")) }
    }

    @Test
    fun `SQL NULL reads as null and binds as a null of the native type`() {
        // The null response carries the native Int type. Numeric and object reads give null, and
        // getBoolean gives false.
        val nul = RdNullResponse(SqlServerType.Int.vendorTypeNumber)
        assertNull(GetIntConverter.getInt(nul))
        assertNull(GetVariantConverter.getObject(nul))
        assertEquals(false, GetStringConverter.getBoolean(nul))
        // The provider picks a set converter by JDBC type code. fromNull gives a null request
        // tagged with the native type: DOUBLE maps to Float and DateTimeOffset to DateTimeOffset.
        val provider = createSetValueConverterProvider()
        for ((jdbc, native) in listOf(Types.DOUBLE to SqlServerType.Float, JDBCTypeExt.DateTimeOffset.vendorTypeNumber to SqlServerType.DateTimeOffset)) {
            val request = provider.getConverter(jdbc).fromNull(jdbc)
            assertTrue(request is RdSetNullRequest)
            assertEquals(native.vendorTypeNumber, request.sqlType)
        }
        // ARRAY has no converter, so getConverter throws.
        assertThrows<SQLException> { provider.getConverter(Types.ARRAY) }
    }

    @Test
    fun `strings convert to numbers and dates and back`() {
        assertEquals(42, GetStringConverter.getInt(str("42")))
        // Seven fraction digits, .1234567, become 123_456_700 nanos.
        assertEquals(LocalDateTime.of(2024, 2, 29, 10, 30, 45, 123_456_700), GetStringConverter.getLocalDateTime(str("2024-02-29 10:30:45.1234567")))
        assertEquals(OffsetDateTime.of(2024, 2, 29, 10, 30, 45, 0, ZoneOffset.ofHours(2)), GetStringConverter.getOffsetDateTime(str("2024-02-29 10:30:45 +02:00")))
        // A time read in Tokyo (UTC+9) is 9 hours earlier in UTC.
        assertEquals(Instant.parse("1970-01-01T01:30:00Z").toEpochMilli(), GetStringConverter.getTime(str("10:30:00"), TimeZone.getTimeZone("Asia/Tokyo"))!!.time)
        fun sent(r: Any) = (r as RdSetStringRequest).value
        // 500_000_000 nanos are written as ".5", with the trailing zeros dropped.
        assertEquals("2024-02-29 10:30:45.5", sent(SetStringConverter.fromLocalDateTime(LocalDateTime.of(2024, 2, 29, 10, 30, 45, 500_000_000), Types.VARCHAR)))
        val ts = Timestamp.from(Instant.parse("2024-02-29T10:30:45.123456789Z"))
        // 123_456_789 nanos are written as seven digits, .1234567. That is truncation, since
        // rounding would give .1234568.
        assertEquals("2024-02-29 10:30:45.1234567", sent(SetStringConverter.fromTimestamp(ts, utc, Types.VARCHAR)))
    }

    @Test
    fun `date times keep their nanoseconds and offsets both ways`() {
        val at = Date.from(Instant.parse("2024-02-29T10:30:45.123Z"))
        // RdDateTime holds a millisecond Date plus the nanos beyond it: 123 ms plus 456_789 ns
        // gives .123456789.
        val ts = GetDateTimeConverter.getTimestamp(RdGetDateTimeResponse(RdDateTime(at, 456_789), 33), utc)
        assertEquals(Instant.parse("2024-02-29T10:30:45.123456789Z"), ts!!.toInstant())

        val offset = RdGetDateTimeOffsetResponse(RdDateTimeOffset(7200, at, 456_789), 34)
        // getOffsetDateTime takes the date's UTC fields, 10:30:45, as the wall time at +02:00
        // (7200 seconds). getLocalDateTime gives that moment in UTC, two hours earlier at
        // 08:30:45.
        assertEquals(OffsetDateTime.of(2024, 2, 29, 10, 30, 45, 123_456_789, ZoneOffset.ofHours(2)), GetDateTimeOffsetConverter.getOffsetDateTime(offset))
        assertEquals(LocalDateTime.of(2024, 2, 29, 8, 30, 45, 123_456_789), GetDateTimeOffsetConverter.getLocalDateTime(offset))
        // -3600 seconds is -01:00. With 0 extra nanos, only the .123 from the Date's millis
        // remains.
        val timeOffset = RdGetTimeOffsetResponse(RdTimeOffset(-3600, at, 0), 34)
        assertEquals(OffsetTime.of(10, 30, 45, 123_000_000, ZoneOffset.ofHours(-1)), GetVariantConverter.getOffsetTime(timeOffset))

        // Going the other way, 10:15:00.123456789+02:00 splits into offset 7200, a Date on
        // 1970-01-01 at 10:15:00.123 UTC fields, and 456_789 remaining nanos. The request is
        // tagged as native DateTimeOffset.
        val request = SetTimeWithTimezoneConverter.fromOffsetTime(OffsetTime.of(10, 15, 0, 123_456_789, ZoneOffset.ofHours(2)), Types.TIME_WITH_TIMEZONE) as RdSetDateTimeOffsetRequest
        assertEquals(7200, request.value!!.offsetInSeconds)
        assertEquals(Instant.parse("1970-01-01T10:15:00.123Z"), request.value!!.datetime.toInstant())
        assertEquals(456_789, request.value!!.nanos)
        assertEquals(SqlServerType.DateTimeOffset.vendorTypeNumber, request.sqlType)
    }

    @Test
    fun `decimals survive the wire form and reject more than 38 digits`() {
        for (s in listOf("-123.45", "0", "79228162514264337593543950336.5", "1E+3")) {
            // compareTo ignores scale, so 1E+3 matches the 1000 it reads back as.
            assertEquals(0, BigDecimal(s).compareTo(GetDecimalConverter.getBigDecimal(dec(s))), s)
        }
        // A 1 followed by 38 zeros has 39 digits, one more than allowed, so building the wire form
        // throws.
        assertThrows<Exception> { dec("1" + "0".repeat(38)) }
    }

    @Test
    fun `getObject gives the class the translator reports, and typed reads check the class`() {
        val uuid = UUID.randomUUID()
        val cases = listOf(
            SqlServerType.TinyInt to GetTinyIntConverter.getObject(RdGetByteResponse(200u, 20)),
            SqlServerType.UniqueIdentifier to GetUniqueIdentifierConverter.getObject(RdGetGuidResponse(uuid, 14)),
            SqlServerType.DateTimeOffset to GetDateTimeOffsetConverter.getObject(RdGetDateTimeOffsetResponse(RdDateTimeOffset(0, Date(0), 0), 34)),
        )
        // For each native type, getObject must return an instance of the class the translator
        // names for it. The TinyInt case uses 200u.
        for ((type, value) in cases) assertEquals(SqlServerJdbcToJavaTypeTranslator.fromNativeToJava(type.vendorTypeNumber), value!!.javaClass.name)
        // getObject with a target class converts the int 5 to a Long. InputStream is not a
        // supported target and throws.
        assertEquals(5L, GetIntConverter.getObject(RdGetIntResponse(5, 8), Long::class.javaObjectType))
        assertThrows<SQLException> { GetIntConverter.getObject(RdGetIntResponse(5, 8), InputStream::class.java) }
    }

    @Test
    fun `an SQLXML from createSQLXML is bound with what was written`() {
        val xml = ProtocolXml().apply { setString("<a/>") }
        // An SQLXML filled through setString is bound with that same string as the request value.
        assertEquals("<a/>", (SetXmlConverter.fromSQLXML(xml, Types.SQLXML) as RdSetXmlRequest).value)
    }
}
