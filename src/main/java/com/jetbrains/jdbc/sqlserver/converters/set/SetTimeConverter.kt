/*
 * Turns the JDBC inputs for setting a time parameter into requests that carry a SQL Server TIME
 * value. Each non-null input becomes an RdSetTimeRequest whose RdTime holds a Date plus a separate
 * nanos field. Each null becomes an RdSetNullRequest. Date, Timestamp and Time inputs go through
 * fromGregorianToPureGregorian with the caller's time zone and then setBaseDate. java.time inputs
 * are pinned to the epoch day in UTC directly. Strings are parsed and routed through
 * fromLocalTime, and in every branch sqlType is mapped by SqlServerJdbcToNativeTypeTranslator to
 * the vendor type number sent along.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetTimeRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.models.RdTime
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
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.Date
import java.util.TimeZone

object SetTimeConverter :
    SetValueConverter(translator = SqlServerJdbcToNativeTypeTranslator) {
    /**
     * TIME is the only JDBC target type this converter declares.
     */
    override val to: List<JDBCType> = listOf(JDBCType.TIME)

    override fun fromUtilDate(value: Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        // A null still needs a typed null, so the translated vendor type number goes into the
        // RdSetNullRequest instead of the raw JDBC code.
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // java.util.Date carries only milliseconds, so nanos is fixed at 0 and no sub-millisecond
        // part is sent.
        return RdSetTimeRequest(
            value = RdTime(
                datetime = Date.from(
                    value.toInstant()
                        .fromGregorianToPureGregorian(timeZone)
                        .setBaseDate()
                        .toInstant()
                ),
                nanos = 0
            ),
            sqlType = translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromTimestamp(value: Timestamp?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // Nanos come from the original instant, before the calendar and base-date steps, so
        // precision that Date.from cannot keep travels separately in the nanos field.
        val fractions = getLeftNanos(value.toInstant())
        return RdSetTimeRequest(
            value = RdTime(
                datetime = Date.from(
                    value.toInstant()
                        .fromGregorianToPureGregorian(timeZone)
                        .setBaseDate()
                        .toInstant()
                ),
                nanos = fractions
            ),
            sqlType = translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromLocalDateTime(value: LocalDateTime?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // The date part of the LocalDateTime is dropped. For example, 13:45:30.123456789 on any
        // day becomes 13:45:30.123456789 on the epoch day at UTC. Date.from keeps 13:45:30.123,
        // and getLeftNanos reads the same instant.
        val instant = value.toLocalTime().atDate(LocalDate.EPOCH).toInstant(ZoneOffset.UTC)
        val fractions = getLeftNanos(instant)
        return RdSetTimeRequest(
            value = RdTime(
                datetime = Date.from(instant),
                nanos = fractions
            ),
            sqlType = translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromTime(value: Time?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // Time.getTime yields epoch milliseconds, so, as in fromUtilDate, the nanos field is 0.
        return RdSetTimeRequest(
            value = RdTime(
                datetime = Date.from(Instant.ofEpochMilli(value.time).fromGregorianToPureGregorian(timeZone).setBaseDate().toInstant()),
                nanos = 0
            ),
            sqlType = translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromLocalTime(value: LocalTime?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // The wall-clock time is placed on the epoch day at UTC with no session time zone and no
        // Gregorian helper, so the hours and minutes sent match the LocalTime as written.
        val instant = value.atDate(LocalDate.EPOCH).toInstant(ZoneOffset.UTC)
        val fractions = getLeftNanos(instant)
        return RdSetTimeRequest(
            value = RdTime(
                datetime = Date.from(instant),
                nanos = fractions
            ),
            sqlType = translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromString(value: String?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

        // SqlDateTimeFormatter does the parsing. The resulting LocalTime takes the fromLocalTime
        // path, so a string and the equivalent LocalTime produce the same request.
        return fromLocalTime(SqlDateTimeFormatter.parseLocalTime(value), sqlType)
    }

    /**
     * N-strings are handled exactly like ordinary strings.
     */
    override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest = fromString(value, sqlType)
}
