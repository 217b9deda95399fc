/*
 * Turns the values a JDBC setter can receive into set requests for a SQL Server TIMESTAMP
 * parameter, using the shared translator to map the JDBC type code to a vendor type number. Each
 * null input becomes a null request carrying only that vendor number. Zoned inputs (java.sql.Date,
 * java.util.Date, Timestamp, Time) go to an Instant and then through fromGregorianToPureGregorian
 * with the caller's time zone. Local java.time inputs are read as UTC with no zone step. Text is
 * parsed and then sent through the LocalDateTime path.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdDateTime
import com.jetbrains.jdbc.base.models.RdSetDateTimeRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.conversions.fromGregorianToPureGregorian
import com.jetbrains.jdbc.base.utils.conversions.getLeftNanos
import com.jetbrains.jdbc.base.utils.conversions.resetTime
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.SqlDateTimeFormatter
import java.sql.Date
import java.sql.JDBCType
import java.sql.Time
import java.sql.Timestamp
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone

object SetTimestampConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
  /**
   * Only TIMESTAMP is listed as a target type for this converter.
   */
  override val to: List<JDBCType> = listOf(JDBCType.TIMESTAMP)
  /**
   * The Instant built from the millisecond value is the receiver for fromGregorianToPureGregorian
   * inside the with block.
   */
  override fun fromSqlDate(value: Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest =
    if(value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber) else
      with(Instant.ofEpochMilli(value.time)) {
        // resetTime is applied after the calendar conversion, so the time of day is dropped before
        // the date becomes a java.util.Date.
        val datetime = java.util.Date.from(fromGregorianToPureGregorian(timeZone)
          .resetTime()
          .toInstant())
        RdSetDateTimeRequest(RdDateTime(datetime, 0), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
      }


  override fun fromUtilDate(value: java.util.Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest =
    if(value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber) else
      with(value.toInstant()) {
          // The nanosecond part is 0 here because a java.util.Date holds only milliseconds.
          val datetime = java.util.Date.from(fromGregorianToPureGregorian(timeZone).toInstant())
          RdSetDateTimeRequest(RdDateTime(datetime, 0), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
      }


  override fun fromTimestamp(value: Timestamp?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest =
    if(value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber) else
      with(value.toInstant()) {
        val datetime = java.util.Date.from(fromGregorianToPureGregorian(timeZone).toInstant())
        // Only Timestamp among the zoned inputs passes getLeftNanos of its Instant to RdDateTime.
        val rdDateTime = RdDateTime(datetime, getLeftNanos(this))
        RdSetDateTimeRequest(rdDateTime, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
      }

  override fun fromLocalDateTime(value: LocalDateTime?, sqlType: Int): RdSetValueRequest =
    if(value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber) else
      with(value.toInstant(ZoneOffset.UTC)) {
        val datetime = java.util.Date.from(this)
        RdSetDateTimeRequest(RdDateTime(datetime, getLeftNanos(this)), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
      }

  override fun fromLocalDate(value: LocalDate?, sqlType: Int): RdSetValueRequest =
    if(value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber) else
      with(value.atTime(LocalTime.MIN).toInstant(ZoneOffset.UTC)) {
        val datetime = java.util.Date.from(this)
        RdSetDateTimeRequest(RdDateTime(datetime, 0), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
      }

  override fun fromTime(value: Time?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest =
    if(value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber) else
      with(Instant.ofEpochMilli(value.time)) {
        // java.sql.Time uses the same calendar step as the other zoned inputs, but its nanosecond
        // part is 0.
        val datetime = java.util.Date.from(fromGregorianToPureGregorian(timeZone).toInstant())
        RdSetDateTimeRequest(RdDateTime(datetime, 0), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
      }

  override fun fromLocalTime(value: LocalTime?, sqlType: Int): RdSetValueRequest =
    if(value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber) else
      with(value.atDate(LocalDate.EPOCH).toInstant(ZoneOffset.UTC)) {
        val datetime = java.util.Date.from(this)
        RdSetDateTimeRequest(RdDateTime(datetime, getLeftNanos(this)), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
      }

  /**
   * Text that SqlDateTimeFormatter parses follows the LocalDateTime path, so it is read as UTC.
   */
  override fun fromString(value: String?, sqlType: Int): RdSetValueRequest =
    if(value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber) else
      fromLocalDateTime(SqlDateTimeFormatter.parseLocalDateTime(value),
                        sqlType)

  /**
   * N-strings are handled the same way as ordinary strings.
   */
  override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest = fromString(value, sqlType)

}
