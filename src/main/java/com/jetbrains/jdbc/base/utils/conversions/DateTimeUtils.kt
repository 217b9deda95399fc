/*
 * Moves instants between a zone's hybrid Julian/Gregorian calendar and a pure Gregorian UTC
 * calendar by copying wall-clock fields rather than epoch milliseconds. toRdDate uses the
 * hybrid-to-pure direction and keeps only the day, and the two helpers return their Calendar for
 * chaining.
 */
package com.jetbrains.jdbc.base.utils.conversions

import com.jetbrains.jdbc.base.models.RdDate
import java.sql.Date
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

private const val nanosInOneMillisecond = 1_000_000
/**
 * A cutover at the earliest possible instant applies Gregorian rules to every date.
 */
private val pureGregorianCutover = Date(Long.MIN_VALUE)
private val gregorianCutover = Date(-12219292800000)

fun Date.toRdDate(timeZone: TimeZone): RdDate {
    val instant = Instant.ofEpochMilli(this.time)
    return RdDate(instant.fromGregorianToPureGregorian(timeZone).toInstant().truncatedTo(ChronoUnit.DAYS).let {
        java.util.Date.from(it)
    })
}

/**
 * Gives the nanoseconds below the millisecond, which epoch milliseconds drop; nano 123_456_789
 * yields 456_789.
 */
fun Instant.getLeftNanos(): Int = nano % nanosInOneMillisecond

@JvmName("leftNanosOf")
fun getLeftNanos(instant: Instant): Int = instant.getLeftNanos()

internal fun Instant.fromPureGregorianToGregorian(
    timeZone: TimeZone,
): Calendar {
    // The UTC fields of this instant, read with ISO rules, are written unchanged into a calendar
    // of the given zone, so the same date and time name another moment there.
    val localTime = LocalDateTime.ofInstant(this, ZoneId.of("UTC"))
    val cal = GregorianCalendar(timeZone, Locale.US)
    cal.gregorianChange = gregorianCutover

    cal[Calendar.YEAR] = localTime.year
    cal[Calendar.MONTH] = localTime.monthValue - 1
    cal[Calendar.DAY_OF_MONTH] = localTime.dayOfMonth
    cal[Calendar.HOUR_OF_DAY] = localTime.hour
    cal[Calendar.MINUTE] = localTime.minute
    cal[Calendar.SECOND] = localTime.second
    cal[Calendar.MILLISECOND] = localTime.nano / nanosInOneMillisecond
    return cal
}

//should be reverse to fromPureGregorianToGregorian
internal fun Instant.fromGregorianToPureGregorian(
    timeZone: TimeZone,
): Calendar {
    val gregorianCalendar = GregorianCalendar(timeZone, Locale.US)
    gregorianCalendar.gregorianChange = gregorianCutover
    // The instant is read as local fields under the zone's hybrid rules, and those fields are then
    // copied into a proleptic Gregorian UTC calendar.
    gregorianCalendar.timeInMillis = this.toEpochMilli()

    val pureGregorianCalendar = GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US)
    pureGregorianCalendar.gregorianChange = pureGregorianCutover

    pureGregorianCalendar[Calendar.YEAR] = gregorianCalendar[Calendar.YEAR]
    pureGregorianCalendar[Calendar.MONTH] = gregorianCalendar[Calendar.MONTH]
    pureGregorianCalendar[Calendar.DAY_OF_MONTH] = gregorianCalendar[Calendar.DAY_OF_MONTH]
    pureGregorianCalendar[Calendar.HOUR_OF_DAY] = gregorianCalendar[Calendar.HOUR_OF_DAY]
    pureGregorianCalendar[Calendar.MINUTE] = gregorianCalendar[Calendar.MINUTE]
    pureGregorianCalendar[Calendar.SECOND] = gregorianCalendar[Calendar.SECOND]
    pureGregorianCalendar[Calendar.MILLISECOND] = gregorianCalendar[Calendar.MILLISECOND]
    return pureGregorianCalendar
}

internal fun Calendar.setBaseDate(): Calendar {
    // Calls set(year, month, date), giving 1 January 1970 while keeping the time-of-day fields.
    this[1970, Calendar.JANUARY] = 1
    return this
}

internal fun Calendar.resetTime(): Calendar {
    this[Calendar.HOUR_OF_DAY] = 0
    this[Calendar.MINUTE] = 0
    this[Calendar.SECOND] = 0
    this[Calendar.MILLISECOND] = 0
    return this
}
