/*
 * Turns the JDBC inputs for setting a parameter into SQL Server requests for a time with a zone
 * offset. Each non-null input becomes an RdSetDateTimeOffsetRequest whose RdDateTimeOffset holds a
 * Date, a nanos field and an offset in seconds. Each null becomes an RdSetNullRequest. Timestamp,
 * Date and Time inputs go through fromGregorianToPureGregorian and setBaseDate with the caller's
 * time zone and are always sent with offset 0. OffsetDateTime and string inputs funnel into
 * fromOffsetTime, the only path that sends a nonzero offset.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdDateTimeOffset
import com.jetbrains.jdbc.base.models.RdSetDateTimeOffsetRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.conversions.fromGregorianToPureGregorian
import com.jetbrains.jdbc.base.utils.conversions.getLeftNanos
import com.jetbrains.jdbc.base.utils.conversions.setBaseDate
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.SqlDateTimeFormatter
import java.sql.JDBCType
import java.sql.Time
import java.sql.Timestamp
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.OffsetTime
import java.time.ZoneOffset
import java.util.Date
import java.util.TimeZone

object SetTimeWithTimezoneConverter :
    SetValueConverter(translator = SqlServerJdbcToNativeTypeTranslator) {
    /**
     * TIME_WITH_TIMEZONE is the only JDBC target type this converter declares.
     */
    override val to: List<JDBCType> = listOf(JDBCType.TIME_WITH_TIMEZONE)

    override fun fromTimestamp(value: Timestamp?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        // Like every method here, a null input yields a typed null using the vendor type number
        // that the translator maps from sqlType.
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // A single instant feeds both the nanos and the datetime, so the sub-millisecond part that
        // Date.from drops is kept in nanos.
        val instant = value.toInstant()
        val fractions = getLeftNanos(instant)
        return RdSetDateTimeOffsetRequest(
            value = RdDateTimeOffset(
                offsetInSeconds = 0,
                datetime = Date.from(
                    instant.fromGregorianToPureGregorian(timeZone)
                        .setBaseDate()
                        .toInstant()
                ),
                nanos = fractions
            ),
            sqlType = translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromUtilDate(value: Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // Millisecond-only input, so nanos is 0 and, as with Timestamp, the offset is 0.
        return RdSetDateTimeOffsetRequest(
            RdDateTimeOffset(
                datetime = Date.from(
                    value.toInstant()
                        .fromGregorianToPureGregorian(timeZone)
                        .setBaseDate()
                        .toInstant()
                ),
                offsetInSeconds = 0,
                nanos = 0
            ),
            sqlType = translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromTime(value: Time?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // Time.getTime gives epoch milliseconds, so the same rules as for java.util.Date apply:
        // offset 0 and nanos 0.
        return RdSetDateTimeOffsetRequest(
            RdDateTimeOffset(
                datetime = Date.from(
                    Instant.ofEpochMilli(value.time)
                        .fromGregorianToPureGregorian(timeZone)
                        .setBaseDate()
                        .toInstant()
                ),
                offsetInSeconds = 0,
                nanos = 0
            ),
            sqlType = translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromOffsetDateTime(value: OffsetDateTime?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // toOffsetTime drops the date but keeps the offset, so two values on different days with
        // the same time and offset produce the same request.
        return fromOffsetTime(value.toOffsetTime(), sqlType)
    }

    override fun fromOffsetTime(value: OffsetTime?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // The offset is sent on its own instead of being folded into the datetime, so the datetime
        // below holds the local wall-clock time.
        val offsetSeconds = value.offset.totalSeconds
        // The local time is pinned to the epoch day at UTC without applying the offset. For
        // example, 10:15:00.5+02:00 gives offsetSeconds 7200 and a datetime of 10:15:00.500 UTC on
        // the epoch day, not 08:15.
        val instant = value.toLocalTime().atDate(LocalDate.EPOCH).toInstant(ZoneOffset.UTC)
        val fractions = getLeftNanos(instant)
        return RdSetDateTimeOffsetRequest(
            value = RdDateTimeOffset(
                offsetInSeconds = offsetSeconds,
                datetime = Date.from(instant),
                nanos = fractions
            ),
            sqlType = translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromString(value: String?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // SqlDateTimeFormatter parses the text into an OffsetTime, which then takes the
        // fromOffsetTime path, offset included.
        return fromOffsetTime(SqlDateTimeFormatter.parseOffsetTime(value), sqlType)
    }

    /**
     * N-strings are handled exactly like ordinary strings.
     */
    override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest = fromString(value, sqlType)
}
