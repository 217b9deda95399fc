/*
 * Converts Java date and time values into DATE set-requests for SQL Server. A non-null value is
 * wrapped in RdDate inside RdSetDateRequest, and null gives RdSetNullRequest; both carry the
 * translator's native type number. The java.sql.Date, java.util.Date and Timestamp paths turn the
 * value into an Instant, pass it through fromGregorianToPureGregorian with the caller's timeZone,
 * then apply resetTime. The LocalDate and LocalDateTime paths take no time zone and pin the value
 * to midnight UTC instead. String input is parsed into a LocalDate and then follows that path.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdDate
import com.jetbrains.jdbc.base.models.RdSetDateRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.conversions.fromGregorianToPureGregorian
import com.jetbrains.jdbc.base.utils.conversions.resetTime
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.SqlDateTimeFormatter
import java.sql.Date
import java.sql.JDBCType
import java.sql.Timestamp
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.TimeZone

object SetDateConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
    /**
     * Only JDBC DATE is listed as a target.
     */
    override val to: List<JDBCType> = listOf(
        JDBCType.DATE
    )

    /**
     * The return inside let is a non-local return from the whole function, so for a non-null value
     * the elvis branch is never reached.
     */
    override fun fromSqlDate(value: Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest =
        value?.let {
            // java.sql.Date does not support toInstant(), so go through the epoch millis
            return RdSetDateRequest(
                RdDate(
                    java.util.Date.from(
                        Instant.ofEpochMilli(value.time).fromGregorianToPureGregorian(
                            timeZone
                        ).resetTime().toInstant()
                    )
                ),
                translator.fromJdbcToNative(sqlType).vendorTypeNumber
            )
        } ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    /**
     * This follows the same pipeline as fromSqlDate, but java.util.Date supports toInstant()
     * directly.
     */
    override fun fromUtilDate(value: java.util.Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest =
        value?.let {
            return RdSetDateRequest(
                RdDate(
                    java.util.Date.from(
                        value.toInstant().fromGregorianToPureGregorian(
                            timeZone
                        ).resetTime().toInstant()
                    )
                ),
                translator.fromJdbcToNative(sqlType).vendorTypeNumber
            )
        } ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    /**
     * Timestamp.toInstant() keeps the nanosecond part, so the full-precision instant enters the
     * pipeline before resetTime is applied.
     */
    override fun fromTimestamp(value: Timestamp?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest =
        value?.let {
            return RdSetDateRequest(
                RdDate(
                    java.util.Date.from(
                        value.toInstant().fromGregorianToPureGregorian(
                            timeZone
                        ).resetTime().toInstant()
                    )

                ),
                translator.fromJdbcToNative(sqlType).vendorTypeNumber
            )
        } ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    /**
     * Truncating to DAYS drops the time of day before the fixed UTC offset is applied. A value at
     * 23:30 therefore becomes 00:00Z of that same day, with no time-zone shift.
     */
    override fun fromLocalDateTime(value: LocalDateTime?, sqlType: Int): RdSetValueRequest =
        value?.let {
            return RdSetDateRequest(
                RdDate(
                    java.util.Date.from(
                        value.truncatedTo(ChronoUnit.DAYS).toInstant(ZoneOffset.UTC),
                    )
                ),
                translator.fromJdbcToNative(sqlType).vendorTypeNumber
            )
        } ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    /**
     * atTime(LocalTime.MIN) places the date at 00:00, read as UTC. This matches the instant
     * fromLocalDateTime gives for the same calendar day.
     */
    override fun fromLocalDate(value: LocalDate?, sqlType: Int): RdSetValueRequest =
        value?.let {
            return RdSetDateRequest(
                RdDate(
                    java.util.Date.from(
                        value.atTime(LocalTime.MIN).toInstant(ZoneOffset.UTC),
                    )
                ),
                translator.fromJdbcToNative(sqlType).vendorTypeNumber
            )
        } ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    /**
     * Parsing is done by SqlDateTimeFormatter.parseLocalDate, and the parsed date goes through
     * fromLocalDate, so string input gets the same UTC-midnight handling.
     */
    override fun fromString(value: String?, sqlType: Int): RdSetValueRequest =
        value?.let {
            return fromLocalDate(SqlDateTimeFormatter.parseLocalDate(value), sqlType)
        } ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    /**
     * NString input shares the fromString path.
     */
    override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest = fromString(value, sqlType)
}
