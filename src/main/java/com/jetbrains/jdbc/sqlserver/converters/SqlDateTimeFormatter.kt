/*
 * Converts between SQL Server style date and time text and java.time values through five fixed
 * formatters, where every pattern with seconds allows up to seven fraction digits. Plain date and
 * time parsing first cuts the input at its first space through getDatePart or getTimePart, so a
 * full date-time string is accepted there too. The date-time and offset parsers take the string
 * whole.
 */
package com.jetbrains.jdbc.sqlserver.converters

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.OffsetTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField

object SqlDateTimeFormatter {
  private val dateFormat = DateTimeFormatterBuilder()
    .appendPattern("yyyy-MM-dd")
    .toFormatter()

  /**
   * The fraction takes zero to seven digits after a point. A zero fraction prints nothing,
   * trailing zeros are dropped, and digits past the seventh are cut off, so a time part of
   * 10:15:30.500 prints as 10:15:30.5. When parsing, the fraction may be absent.
   */
  private val dateTimeFormat: DateTimeFormatter = DateTimeFormatterBuilder()
    .appendPattern("yyyy-MM-dd HH:mm:ss")
    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 7, true)
    .toFormatter()

  private val timeFormat: DateTimeFormatter = DateTimeFormatterBuilder()
    .appendPattern("HH:mm:ss")
    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 7, true)
    .toFormatter()

  /**
   * The space before the offset is printed on format but optional on parse; a zero offset is
   * written and read as +00:00 rather than Z.
   */
  private val dateTimeOffsetFormat: DateTimeFormatter = DateTimeFormatterBuilder()
    .appendPattern("yyyy-MM-dd HH:mm:ss") //date-time
    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 7, true)
    .appendPattern("[ ]") // space
    .appendOffset("+HH:MM", "+00:00")
    .toFormatter()

  private val timeOffsetFormat: DateTimeFormatter = DateTimeFormatterBuilder()
    .appendPattern("HH:mm:ss")
    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 7, true)
    .appendPattern("[ ]") // space
    .appendOffset("+HH:MM", "+00:00")
    .toFormatter()

  fun parseLocalDateTime(str: String): LocalDateTime {
    return LocalDateTime.parse(str, dateTimeFormat)
  }

  fun parseLocalTime(str: String): LocalTime {
    // For input 2000-01-01 10:15:30, only 10:15:30 reaches the formatter.
    return LocalTime.parse(getTimePart(str), timeFormat)
  }

  fun parseLocalDate(str: String): LocalDate {
    return LocalDate.parse(getDatePart(str), dateFormat)
  }

  fun parseOffsetDateTime(str: String): OffsetDateTime {
    return OffsetDateTime.parse(str, dateTimeOffsetFormat)
  }

  fun parseOffsetTime(str: String): OffsetTime {
    // Unlike parseLocalTime, the input is not cut at a space, because here the space separates the
    // time from its offset.
    return OffsetTime.parse(str, timeOffsetFormat)
  }

  fun format(localDateTime: LocalDateTime): String {
    return localDateTime.format(dateTimeFormat)
  }

  fun format(localDate: LocalDate): String {
    return localDate.format(dateFormat)
  }

  fun format(localTime: LocalTime): String {
    return localTime.format(timeFormat)
  }

  fun format(offsetDateTime: OffsetDateTime): String {
    return offsetDateTime.format(dateTimeOffsetFormat)
  }

  fun getDatePart(dateTimeString: String): String {
    val indexOfSpace = dateTimeString.indexOf(' ')
    return if (-1 == indexOfSpace) {
      dateTimeString // probably there is only a date; keep as it is.
    } else {
      dateTimeString.substring(0, indexOfSpace)
    }
  }

  fun getTimePart(dateTimeString: String): String {
    val indexOfSpace = dateTimeString.indexOf(' ')
    return if (-1 == indexOfSpace) {
      dateTimeString
    } else {
      dateTimeString.substring(indexOfSpace + 1)
    }
  }
}
