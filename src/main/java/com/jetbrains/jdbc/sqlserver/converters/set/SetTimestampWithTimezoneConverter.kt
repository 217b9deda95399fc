/*
 * Turns JDBC date and time parameter values, and text, into set-value requests for a
 * date-time-with-offset column, or into a null request when the value is null. Each method looks
 * up the native type for the given sqlType through the translator and sends its vendorTypeNumber
 * with the request. Legacy java.util and java.sql values pass through fromGregorianToPureGregorian
 * with the caller's time zone and are sent with offset 0. java.time offset values keep their own
 * offset, and their local wall-clock fields are sent unchanged. String input is parsed and routed
 * through fromOffsetDateTime, and fromNString reuses fromString.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdDateTimeOffset
import com.jetbrains.jdbc.base.models.RdSetDateTimeOffsetRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.conversions.fromGregorianToPureGregorian
import com.jetbrains.jdbc.base.utils.conversions.getLeftNanos
import com.jetbrains.jdbc.base.utils.conversions.resetTime
import com.jetbrains.jdbc.sqlserver.JDBCTypeExt
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.SqlDateTimeFormatter
import java.sql.JDBCType
import java.sql.SQLType
import java.sql.Time
import java.sql.Timestamp
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.OffsetTime
import java.time.ZoneOffset
import java.util.Date
import java.util.TimeZone

object SetTimestampWithTimezoneConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
    /**
     * Target types this converter accepts: the standard JDBC timestamp-with-timezone type and the
     * vendor DateTimeOffset type.
     */
    override val to: List<SQLType> = listOf(
        JDBCType.TIMESTAMP_WITH_TIMEZONE,
        JDBCTypeExt.DateTimeOffset
    )

    override fun fromTimestamp(value: Timestamp?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            // A null value still declares the native column type, so the request carries the type
            // number and no data.
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        val instantSinceEpochGregorian = value.toInstant()
        // The instant is passed through fromGregorianToPureGregorian with the caller's time zone
        // before being wrapped in a Date.
        val instantSinceEpochProleptic = instantSinceEpochGregorian
            .fromGregorianToPureGregorian(timeZone)
            .toInstant()
//        todo: Timestamp always set with zero offset. Why?
        val dateGregorian = Date.from(instantSinceEpochProleptic)
        // The fraction is read from the instant before the calendar step. Date.from keeps only
        // milliseconds, so this separate nanosecond field is what carries a Timestamp's
        // sub-millisecond precision.
        val fractionOfSecondInNanos = instantSinceEpochGregorian.getLeftNanos()
        val dateTime = RdDateTimeOffset(0, dateGregorian, fractionOfSecondInNanos)
        return RdSetDateTimeOffsetRequest(dateTime, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromSqlDate(value: java.sql.Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // The millisecond value since the epoch is used directly.
        val instantSinceEpochGregorian = Instant.ofEpochMilli(value.time)
        // resetTime runs after the calendar step, so the time of day is cleared from the
        // already-converted value. The fraction is then sent as 0.
        val instantSinceEpochProleptic = instantSinceEpochGregorian
            .fromGregorianToPureGregorian(timeZone)
            .resetTime()
            .toInstant()
        val dateGregorian = Date.from(instantSinceEpochProleptic)
        val dateTime = RdDateTimeOffset(0, dateGregorian, 0)
        return RdSetDateTimeOffsetRequest(dateTime, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromUtilDate(value: Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        val instantSinceEpochGregorian = value.toInstant()
        // A java.util.Date holds only milliseconds, which Date.from keeps, so the fraction field
        // is 0.
        val instantSinceEpochProleptic = instantSinceEpochGregorian
            .fromGregorianToPureGregorian(timeZone)
            .toInstant()
        val dateGregorian = Date.from(instantSinceEpochProleptic)
        val dateTime = RdDateTimeOffset(0, dateGregorian, 0)
        return RdSetDateTimeOffsetRequest(dateTime, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromTime(value: Time?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // Here resetTime is not applied, so the Time's date part, as stored in its milliseconds,
        // is sent along with the time of day.
        val instantSinceEpochGregorian = Instant.ofEpochMilli(value.time)
        val instantSinceEpochProleptic = instantSinceEpochGregorian
            .fromGregorianToPureGregorian(timeZone)
            .toInstant()
        val dateGregorian = Date.from(instantSinceEpochProleptic)
        val dateTime = RdDateTimeOffset(0, dateGregorian, 0)
        return RdSetDateTimeOffsetRequest(dateTime, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromOffsetDateTime(value: OffsetDateTime?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // The offset is sent in seconds; for example, +02:00 gives 7200.
        val offsetFromUTC = value.offset.totalSeconds
        // The wall-clock fields are read as if they were UTC, so 10:30+02:00 becomes the instant
        // 10:30Z with the offset 7200 carried separately, not 08:30Z.
        val instantSinceGregorianEpoch = value
            .toLocalDateTime()
            .toInstant(ZoneOffset.UTC)
        val dateGregorian = Date.from(instantSinceGregorianEpoch)
        val fractionOfSecondInNanos = instantSinceGregorianEpoch.getLeftNanos()
        val dateTime = RdDateTimeOffset(offsetFromUTC, dateGregorian, fractionOfSecondInNanos)
        return RdSetDateTimeOffsetRequest(dateTime, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromOffsetTime(value: OffsetTime?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        val offsetFromUTC = value.offset.totalSeconds
        // An OffsetTime has no date, so it is placed on LocalDate.EPOCH before being read as UTC,
        // keeping the wall-clock time and offset as in fromOffsetDateTime.
        val instantSinceGregorianEpoch = value
            .toLocalTime()
            .atDate(LocalDate.EPOCH)
            .toInstant(ZoneOffset.UTC)
        val dateGregorian = Date.from(instantSinceGregorianEpoch)
        val fractionOfSecondInNanos = instantSinceGregorianEpoch.getLeftNanos()
        val dateTime = RdDateTimeOffset(offsetFromUTC, dateGregorian, fractionOfSecondInNanos)
        return RdSetDateTimeOffsetRequest(dateTime, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromString(value: String?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // Text is parsed by SqlDateTimeFormatter, and the result takes the same path as a
        // caller-supplied OffsetDateTime.
        val parsedOffsetDateTime = SqlDateTimeFormatter.parseOffsetDateTime(value)
        return fromOffsetDateTime(parsedOffsetDateTime, sqlType)
    }

    override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest {
        // National-character strings are handled exactly like ordinary strings.
        return fromString(value, sqlType)
    }
}
