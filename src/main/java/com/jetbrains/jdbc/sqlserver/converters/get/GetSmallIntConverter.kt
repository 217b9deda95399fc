/*
 * Converts a SQL Server smallint value, which arrives as a short response or a null response, into
 * each JDBC getter type. Every getter goes through the private getValue and then widens, narrows
 * or formats the short it returns. A null column gives null from each getter except getBoolean,
 * which gives false.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetShortResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.math.BigDecimal

object GetSmallIntConverter : GetValueConverter() {

    override val from: List<SqlServerType> = listOf(SqlServerType.SmallInt)

    override fun getByte(response: RdGetValueResponse): Byte? {
        val value = getValue(response) ?: return null
        // Only values from -128 to 127 narrow to a byte. For example, 200 throws
        // notSupportedConversion instead of wrapping to -56.
        return if (value in Byte.MIN_VALUE .. Byte.MAX_VALUE) {
            value.toByte()
        } else {
            throw notSupportedConversion(Short::class.java.name, Byte::class.java.name)
        }
    }

    override fun getShort(response: RdGetValueResponse): Short? = getValue(response)

    override fun getInt(response: RdGetValueResponse): Int? {
        return getValue(response)?.toInt()
    }

    override fun getLong(response: RdGetValueResponse): Long? {
        return getValue(response)?.toLong()
    }

    override fun getFloat(response: RdGetValueResponse): Float? {
        return getValue(response)?.toFloat()
    }

    override fun getDouble(response: RdGetValueResponse): Double? {
        return getValue(response)?.toDouble()
    }

    override fun getBoolean(response: RdGetValueResponse): Boolean {
        // Only positive values count as true, so 0 and -1 both give false. A null column also
        // gives false.
        return getValue(response)?.let { it > 0 } ?: false
    }

    override fun getBigDecimal(response: RdGetValueResponse): BigDecimal? {
        // The value is widened to Int so that BigDecimal's Int constructor can build an exact
        // value with scale 0. For example, 42 becomes 42.
        return getValue(response)?.toInt()?.let { BigDecimal(it) }
    }

    override fun getObject(response: RdGetValueResponse): Any? {
        // Returns the boxed Short as it is, without widening it.
        return getValue(response)
    }

    override fun getString(response: RdGetValueResponse): String? {
        return getValue(response)?.toString()
    }

    override fun getNString(response: RdGetValueResponse): String? {
        return getString(response)
    }

    /**
     * Unwraps a short response to its value and a null response to null. Any other response type
     * throws invalidValueReceived, which names the received class and the two accepted ones.
     */
    private fun getValue(response: RdGetValueResponse): Short? {
        return when (response) {
            is RdGetShortResponse -> response.value
            is RdNullResponse -> null
            else -> throw invalidValueReceived(
                response::class.java.name,
                RdGetShortResponse._type.java.name, RdNullResponse._type.java.name
            )
        }

    }

}
