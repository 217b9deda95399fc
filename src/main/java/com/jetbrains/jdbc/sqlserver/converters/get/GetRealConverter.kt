/*
 * Turns a value read from a SQL Server real column, carried as a Float, into the result type of
 * each JDBC getter. Each getter unwraps the response through getValue, which gives the float,
 * gives null for an RdNullResponse, or throws invalidValueReceived for other response classes. A
 * null value stays null, except in getBoolean, which returns false. The narrowing getters reject
 * values outside the target range with notSupportedConversion. NaN fails every comparison, so it
 * is rejected the same way.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetFloatResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.math.BigDecimal

internal object GetRealConverter : GetValueConverter() {
    override val from: List<SqlServerType> = listOf(SqlServerType.Real)

    override fun getByte(response: RdGetValueResponse): Byte? {
        val value = getValue(response) ?: return null
        // The range is checked on the float before toInt drops the fraction. So 12.9 gives 12,
        // while 127.5 throws.
        return if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
            value.toInt().toByte()
        } else {
            throw notSupportedConversion(Float::class.java.name, Byte::class.java.name)
        }
    }

    override fun getShort(response: RdGetValueResponse): Short? {
        val value = getValue(response) ?: return null
        return if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
            value.toInt().toShort()
        } else {
            throw notSupportedConversion(Float::class.java.name, Short::class.java.name)
        }
    }

    override fun getInt(response: RdGetValueResponse): Int? {
        val value = getValue(response) ?: return null
        // Int.MAX_VALUE rounds up to 2^31 as a Float, so the upper bound is strict.
        return if (value >= Int.MIN_VALUE && value < Int.MAX_VALUE) {
            value.toInt()
        } else {
            throw notSupportedConversion(Float::class.java.name, Int::class.java.name)
        }
    }

    override fun getLong(response: RdGetValueResponse): Long? {
        val value = getValue(response) ?: return null
        // Long.MAX_VALUE rounds up to 2^63 as a floating-point number, so the upper bound is strict.
        return if (value >= Long.MIN_VALUE && value < Long.MAX_VALUE) {
            value.toLong()
        } else {
            throw notSupportedConversion(Float::class.java.name, Long::class.java.name)
        }
    }

    override fun getFloat(response: RdGetValueResponse): Float? = getValue(response)

    override fun getDouble(response: RdGetValueResponse): Double? {
        val value = getValue(response) ?: return null
        // Widening is exact, but it exposes the float's binary error: 0.1f gives
        // 0.10000000149011612.
        return value.toDouble()
    }

    override fun getBoolean(response: RdGetValueResponse): Boolean {
        val value = getValue(response) ?: return false
        // Only values above zero give true; 0.0, negatives and NaN give false.
        return value > 0
    }

    override fun getBigDecimal(response: RdGetValueResponse): BigDecimal? {
        val value = getValue(response) ?: return null
        // Goes through Double and the exact BigDecimal(Double) constructor, so 0.1f becomes
        // 0.100000001490116119384765625.
        return BigDecimal(value.toDouble())
    }

    override fun getObject(response: RdGetValueResponse): Any? {
        return getValue(response)
    }

    override fun getString(response: RdGetValueResponse): String? {
        val value = getValue(response) ?: return null
        // Float formatting switches to exponent form at 1e7, so ten million prints as 1.0E7.
        return value.toString()
    }

    /**
     * Accepts only RdGetFloatResponse or RdNullResponse. Anything else throws with the received
     * class name and both expected class names.
     */
    private fun getValue(response: RdGetValueResponse) = when(response) {
        is RdGetFloatResponse -> response.value
        is RdNullResponse -> null
        else -> throw invalidValueReceived(response::class.java.name, RdGetFloatResponse._type.java.name, RdNullResponse._type.java.name)
    }
}
