/*
 * Turns a SQL Server time column value, received as an RdGetTimeResponse, into JDBC and java.time
 * types. Every getter goes through getValue, which yields null for a NULL response and throws for
 * any other response type, so each result is null exactly when the column is NULL. The java.sql
 * and java.util results pass the instant through fromPureGregorianToGregorian with a time zone.
 * getLocalDateTime instead reads the instant directly in UTC, and getLocalTime, getString and
 * getNString all build on that UTC path.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetTimeResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.models.RdTime
import com.jetbrains.jdbc.base.utils.conversions.fromPureGregorianToGregorian
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlDateTimeFormatter
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.sql.Time
import java.sql.Timestamp
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Date
import java.util.TimeZone

object GetTimeConverter : GetValueConverter() {
    override val from: List<SqlServerType> = listOf(SqlServerType.Time)

    override fun getTimestamp(response: RdGetValueResponse, timeZone: TimeZone): Timestamp? {
        return getValue(response)?.let {
            val instant = it.datetime.toInstant()
            // nanos is added after the zone conversion, so Timestamp keeps sub-second precision
            // that getTime and getUtilDate never add.
            val utcInstant = instant.fromPureGregorianToGregorian(timeZone).toInstant().plusNanos(it.nanos.toLong())
            Timestamp.from(utcInstant)
        }
    }

    override fun getTime(response: RdGetValueResponse, timeZone: TimeZone): Time? {
        return getValue(response)?.let {
            val instant = it.datetime.toInstant()
            val utcInstant = instant.fromPureGregorianToGregorian(timeZone).toInstant()
            Time(utcInstant.toEpochMilli())
        }
    }

    override fun getUtilDate(response: RdGetValueResponse): Date? {
        return getValue(response)?.let {
            val instant = it.datetime.toInstant()
            // Unlike getTime, this getter takes no zone parameter, so the JVM default zone is
            // used.
            val utcInstant = instant.fromPureGregorianToGregorian(TimeZone.getDefault()).toInstant()
            Date(utcInstant.toEpochMilli())
        }
    }

    override fun getLocalDateTime(response: RdGetValueResponse): LocalDateTime? {
        return getValue(response)?.let {
            // No calendar conversion happens here: the instant is read as UTC wall-clock fields,
            // and then nanos is added.
            LocalDateTime.ofInstant(it.datetime.toInstant(), ZoneId.of("UTC")).plusNanos(it.nanos.toLong())
        }
    }

    override fun getLocalTime(response: RdGetValueResponse): LocalTime? {
        return getLocalDateTime(response)?.toLocalTime()
    }

    override fun getString(response: RdGetValueResponse): String? {
        return getLocalTime(response)?.let { SqlDateTimeFormatter.format(it) }
    }

    override fun getNString(response: RdGetValueResponse): String? = getString(response)

    /**
     * Returns java.sql.Time in the default zone, so the nanos part is not included.
     */
    override fun getObject(response: RdGetValueResponse): Any? {
        return getTime(response, TimeZone.getDefault())
    }

    private fun getValue(response: RdGetValueResponse): RdTime? {
        return when (response) {
            is RdGetTimeResponse -> response.value
            is RdNullResponse -> null
            else -> throw invalidValueReceived(response::class.java.name,
                    RdGetTimeResponse._type.java.name, RdNullResponse._type.java.name
            )
        }
    }
}
