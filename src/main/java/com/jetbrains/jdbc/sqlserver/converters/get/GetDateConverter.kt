/*
 * Converts a SQL Server date value, received as an RdGetDateResponse (or RdNullResponse for SQL
 * NULL), into the results of the JDBC getters. Every getter first unwraps the response through
 * getValue, so a null response yields null and any other response type throws. Timestamp,
 * java.sql.Date and java.util.Date pass the stored instant through fromPureGregorianToGregorian in
 * a given or default time zone. LocalDate and LocalDateTime read the same instant in UTC without
 * that step, and getString builds on getLocalDate.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdDate
import com.jetbrains.jdbc.base.models.RdGetDateResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.conversions.fromPureGregorianToGregorian
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlDateTimeFormatter
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.sql.Date
import java.sql.Timestamp
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.TimeZone

object GetDateConverter : GetValueConverter() {
  override val from: List<SqlServerType> = listOf(SqlServerType.Date)

  override fun getObject(response: RdGetValueResponse): Any? {
    // getObject takes no zone, so it answers with a java.sql.Date built in the JVM default time
    // zone.
    return getSqlDate(response, TimeZone.getDefault())
  }

  override fun getTimestamp(response: RdGetValueResponse, timeZone: TimeZone): Timestamp? {
    return getValue(response)
      ?.let {
        it.datetime.toInstant()
          .fromPureGregorianToGregorian(timeZone)
          .toInstant()
      }
      ?.let(Timestamp::from)
  }

  override fun getSqlDate(response: RdGetValueResponse, timeZone: TimeZone): Date? {
    return getValue(response)
      ?.let {
        it.datetime.toInstant()
          .fromPureGregorianToGregorian(timeZone)
          .toInstant()
      }
      ?.let { Date(it.toEpochMilli()) }
  }

  override fun getUtilDate(response: RdGetValueResponse): java.util.Date? {
    return getValue(response)
      ?.let { it.datetime.toInstant().fromPureGregorianToGregorian(TimeZone.getDefault()).toInstant() }
      ?.let { java.util.Date(it.toEpochMilli()) }
  }

  override fun getLocalDateTime(response: RdGetValueResponse): LocalDateTime? {
    return getValue(response)
      ?.let { it.datetime.toInstant() }
      ?.let { LocalDateTime.ofInstant(it, ZoneId.of("UTC")) }
  }

  override fun getLocalDate(response: RdGetValueResponse): LocalDate? {
    return getValue(response)
      ?.let { it.datetime.toInstant() }
      ?.let { LocalDateTime.ofInstant(it, ZoneId.of("UTC")).toLocalDate() }
  }

  override fun getString(response: RdGetValueResponse): String? {
    // Formats the result of getLocalDate, so it shares that UTC reading and returns null for a
    // null response.
    return getLocalDate(response)?.let(SqlDateTimeFormatter::format)
  }

  override fun getNString(response: RdGetValueResponse): String? {
    return getString(response)
  }

  private fun getValue(response: RdGetValueResponse): RdDate? {
    // Any response other than a date or null response is rejected with the received class name and
    // both expected class names.
    return when (response) {
      is RdGetDateResponse -> response.value
      is RdNullResponse -> null
      else -> throw invalidValueReceived(
        response::class.java.name,
        RdGetDateResponse._type.java.name,
        RdNullResponse._type.java.name
      )
    }
  }
}
