/*
 * Converts a SQL Server datetimeoffset value into the JDBC and java.time types that a result-set
 * getter asks for. The value arrives as a response holding a datetime, a nanosecond part and an
 * offset in seconds. Every getter first passes the response through getValue, which maps a null
 * response to null and merges both offset response kinds into one RdDateTimeOffset, then builds
 * its own type from those three parts. The java.time getters read the instant in UTC. The java.sql
 * and java.util getters first run the instant through fromPureGregorianToGregorian in a zone fixed
 * at the stored offset. String and object results come from getOffsetDateTime.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdDateTimeOffset
import com.jetbrains.jdbc.base.models.RdGetDateTimeOffsetResponse
import com.jetbrains.jdbc.base.models.RdGetTimeOffsetResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.conversions.fromPureGregorianToGregorian
import com.jetbrains.jdbc.base.utils.conversions.resetTime
import com.jetbrains.jdbc.base.utils.conversions.setBaseDate
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlDateTimeFormatter
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType

import java.sql.Date as SqlDate
import java.sql.Time
import java.sql.Timestamp
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.OffsetTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Date as UtilDate
import java.util.SimpleTimeZone
import java.util.TimeZone

object GetDateTimeOffsetConverter : GetValueConverter() {
    override val from = listOf(SqlServerType.DateTimeOffset)

    /**
     * The UTC wall clock of the instant is kept as is and only labelled with the stored offset,
     * because OffsetDateTime.of does not shift the fields: a UTC reading of 10:00 with
     * offsetInSeconds 3600 becomes 10:00+01:00.
     */
    override fun getOffsetDateTime(response: RdGetValueResponse): OffsetDateTime? =
        getValue(response)?.let {
            val instant = it.datetime.toInstant().plusNanos(it.nanos.toLong())
            OffsetDateTime.of(
                LocalDateTime.ofInstant(instant, ZoneId.of("UTC")),
                ZoneOffset.ofTotalSeconds(it.offsetInSeconds)
            )
        }

    override fun getOffsetTime(response: RdGetValueResponse): OffsetTime? =
        getValue(response)?.let {
            val instant = it.datetime.toInstant().plusNanos(it.nanos.toLong())
            OffsetTime.of(
                LocalTime.ofInstant(instant, ZoneId.of("UTC")),
                ZoneOffset.ofTotalSeconds(it.offsetInSeconds)
            )
        }

    /**
     * The calendar zone is a SimpleTimeZone whose raw offset is offsetInSeconds in milliseconds.
     * That product fits an Int for any offset ZoneOffset accepts: at most 18 hours, or 64,800,000
     * ms. Nanos are added after the calendar conversion, so the Timestamp keeps sub-millisecond
     * precision.
     */
    override fun getTimestamp(response: RdGetValueResponse, timeZone: TimeZone): Timestamp? =
        getValue(response)?.let {
            val instant = it.datetime.toInstant().fromPureGregorianToGregorian(
                SimpleTimeZone(it.offsetInSeconds * 1000, "")
            ).toInstant().plusNanos(it.nanos.toLong())
            Timestamp.from(instant)
        }

    /**
     * The nanos part is not added here, so the Time holds only the epoch milliseconds of the
     * converted instant after setBaseDate.
     */
    override fun getTime(response: RdGetValueResponse, timeZone: TimeZone): Time? =
        getValue(response)?.let {
            val instant = it.datetime.toInstant().fromPureGregorianToGregorian(
                SimpleTimeZone(it.offsetInSeconds * 1000, "")
            ).setBaseDate().toInstant()
            Time(instant.toEpochMilli())
        }

    /**
     * resetTime runs on the converted value before its epoch milliseconds are taken, so the date
     * follows the conversion done in the stored offset's zone.
     */
    override fun getSqlDate(response: RdGetValueResponse, timeZone: TimeZone): SqlDate? =
        getValue(response)?.let {
            val instant = it.datetime.toInstant().fromPureGregorianToGregorian(
                SimpleTimeZone(it.offsetInSeconds * 1000, "")
            ).resetTime().toInstant()
            SqlDate(instant.toEpochMilli())
        }

    /**
     * As with getTime, nanos are not added, so precision ends at the millisecond that the
     * converted instant carries.
     */
    override fun getUtilDate(response: RdGetValueResponse): UtilDate? =
        getValue(response)?.let {
            val instant = it.datetime.toInstant().fromPureGregorianToGregorian(
                SimpleTimeZone(it.offsetInSeconds * 1000, "")
            ).toInstant()
            UtilDate(instant.toEpochMilli())
        }

    /**
     * Shifts the UTC reading back by the offset instead of labelling it. With a UTC reading of
     * 10:00 and offsetInSeconds 3600 the result is 09:00, one hour earlier than the local fields
     * of getOffsetDateTime.
     */
    override fun getLocalDateTime(response: RdGetValueResponse): LocalDateTime? =
        getValue(response)?.let {
            LocalDateTime.ofInstant(it.datetime.toInstant(), ZoneId.of("UTC"))
                .plusNanos(it.nanos.toLong())
                .minusSeconds(it.offsetInSeconds.toLong())
        }

    /**
     * Both the date and the time parts come from getLocalDateTime, so they include its offset
     * shift; near midnight the shift can move the date back by a day.
     */
    override fun getLocalDate(response: RdGetValueResponse): LocalDate? = getLocalDateTime(response)?.toLocalDate()

    override fun getLocalTime(response: RdGetValueResponse): LocalTime? = getLocalDateTime(response)?.toLocalTime()

    /**
     * Formats the labelled OffsetDateTime, so the text carries the offset, and getObject below
     * returns that same OffsetDateTime.
     */
    override fun getString(response: RdGetValueResponse): String? = getOffsetDateTime(response)?.let { SqlDateTimeFormatter.format(it) }

    override fun getNString(response: RdGetValueResponse): String? = getString(response)

    override fun getObject(response: RdGetValueResponse): Any? = getOffsetDateTime(response)

    /**
     * Any response other than a datetimeoffset, a time with offset or a null response throws.
     */
    private fun getValue(response: RdGetValueResponse): RdDateTimeOffset? =
        when (response) {
            is RdGetDateTimeOffsetResponse -> response.value
            is RdGetTimeOffsetResponse -> response.value?.let { RdDateTimeOffset(it.offsetInSeconds, it.datetime, it.nanos) }
            is RdNullResponse -> null
            else -> throw invalidValueReceived(
                response::class.java.name,
                RdGetDateTimeOffsetResponse._type.java.name,
                RdNullResponse._type.java.name
            )
        }
}
