/*
 * Converts SQL Server smalldatetime, datetime and datetime2 values, received as an
 * RdGetDateTimeResponse (or RdNullResponse for SQL NULL), into the results of the JDBC getters.
 * getValue unwraps every response, giving null for a null response and throwing for any other
 * type. The java.sql getters pass the stored instant through fromPureGregorianToGregorian in the
 * given zone, then shape it. Timestamp adds the separate nanos field, Time applies setBaseDate and
 * Date applies resetTime. The java.time getters read the instant in UTC plus nanos, and LocalTime,
 * LocalDate and the strings all derive from getLocalDateTime.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdDateTime
import com.jetbrains.jdbc.base.models.RdGetDateTimeResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.conversions.fromPureGregorianToGregorian
import com.jetbrains.jdbc.base.utils.conversions.resetTime
import com.jetbrains.jdbc.base.utils.conversions.setBaseDate
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlDateTimeFormatter
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.sql.Date
import java.sql.Time
import java.sql.Timestamp
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.TimeZone

object GetDateTimeConverter : GetValueConverter() {
  override val from: List<SqlServerType> =
    listOf(SqlServerType.SmallDateTime, SqlServerType.DateTime, SqlServerType.DateTime2)

  override fun getTimestamp(response: RdGetValueResponse, timeZone: TimeZone): Timestamp? {
    val value = getValue(response)
    return value?.let {
      it.datetime.toInstant()
        .fromPureGregorianToGregorian(timeZone)
        .toInstant()
        .plusNanos(value.nanos.toLong())
    }
      ?.let(Timestamp::from)
  }

  override fun getTime(response: RdGetValueResponse, timeZone: TimeZone): Time? {
    return getValue(response)?.let {
      it.datetime.toInstant()
        .fromPureGregorianToGregorian(timeZone)
        .setBaseDate()
        .toInstant()
    }
      ?.let { Time(it.toEpochMilli()) }
  }

  override fun getSqlDate(response: RdGetValueResponse, timeZone: TimeZone): Date? {
    return getValue(response)?.let {
      it.datetime.toInstant()
        .fromPureGregorianToGregorian(timeZone)
        .resetTime()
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
      ?.let { LocalDateTime.ofInstant(it.datetime.toInstant(), ZoneId.of("UTC")).plusNanos(it.nanos.toLong()) }
  }

  override fun getLocalTime(response: RdGetValueResponse): LocalTime? {
    return getLocalDateTime(response)?.toLocalTime()
  }

  override fun getLocalDate(response: RdGetValueResponse): LocalDate? {
    return getLocalDateTime(response)?.toLocalDate()
  }

  override fun getString(response: RdGetValueResponse): String? {
    return getLocalDateTime(response)?.let(SqlDateTimeFormatter::format)
  }

  override fun getNString(response: RdGetValueResponse): String? {
    return getString(response)
  }

  override fun getObject(response: RdGetValueResponse): Any? {
    // getObject takes no zone, so it returns a Timestamp in the JVM default zone, which keeps the
    // nanos field.
    return getTimestamp(response, TimeZone.getDefault())
  }

  private fun getValue(response: RdGetValueResponse): RdDateTime? {
    // A response of any other type fails with the received class name and both expected class
    // names.
    return when (response) {
      is RdGetDateTimeResponse -> response.value
      is RdNullResponse -> null
      else -> throw invalidValueReceived(
        response::class.java.name,
        RdGetDateTimeResponse._type.java.name,
        RdNullResponse._type.java.name
      )
    }
  }
}
