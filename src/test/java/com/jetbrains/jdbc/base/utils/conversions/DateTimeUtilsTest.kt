/*
 * Checks conversions between the JVM's hybrid Julian-Gregorian calendar and the pure Gregorian
 * calendar of java.time, shifts between a zone's wall clock and UTC, and the helper that keeps the
 * nanos below a millisecond. The hybrid helper builds instants from calendar fields, so both sides
 * of each conversion are stated as the same fields.
 */
package com.jetbrains.jdbc.base.utils.conversions

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.time.Instant
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

class DateTimeUtilsTest {
    private val utc = TimeZone.getTimeZone("UTC")
    private val plus3 = TimeZone.getTimeZone("GMT+03:00")

    /** The instant that the JVM's default (Julian before 1582) calendar gives these fields. */
    private fun hybrid(zone: TimeZone, year: Int, month: Int, day: Int, hour: Int): Instant =
        GregorianCalendar(zone).apply {
            // clear resets every field, so the seconds and milliseconds that are not set stay
            // zero.
            clear()
            set(year, month, day, hour, 0)
        }.toInstant()

    @Test
    fun `Julian dates keep their fields both ways`() {
        val julian = hybrid(utc, 1500, Calendar.MARCH, 1, 0)
        val pure = Instant.parse("1500-03-01T00:00:00Z")
        // The year 1500 is before the cutover, where the two calendars give the same fields
        // different instants. The conversions must keep the fields, not the instant.
        assertEquals(pure, julian.fromGregorianToPureGregorian(utc).toInstant())
        assertEquals(julian, pure.fromPureGregorianToGregorian(utc).toInstant())
    }

    @Test
    fun `the wall clock moves between the zone and UTC`() {
        val local = hybrid(plus3, 2020, Calendar.JANUARY, 1, 1)
        // 01:00 in GMT+3 becomes 01:00 UTC: the wall-clock time is kept and the offset is dropped.
        assertEquals(Instant.parse("2020-01-01T01:00:00Z"), local.fromGregorianToPureGregorian(plus3).toInstant())
        assertEquals(local, Instant.parse("2020-01-01T01:00:00Z").fromPureGregorianToGregorian(plus3).toInstant())
        // toRdDate keeps the local day, truncated in UTC.
        assertEquals(Instant.parse("2020-01-01T00:00:00Z"), java.sql.Date(local.toEpochMilli()).toRdDate(plus3).datetime.toInstant())
    }

    @Test
    fun `only the nanos below a millisecond are left`() {
        val instant = Instant.ofEpochSecond(0, 123_456_789)
        // 123_456_789 nanos minus the 123 whole milliseconds leaves 456_789, and the extension and
        // the plain function agree.
        assertEquals(456_789, instant.getLeftNanos())
        assertEquals(456_789, getLeftNanos(instant))
    }
}
