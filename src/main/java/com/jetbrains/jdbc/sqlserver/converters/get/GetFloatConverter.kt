/*
 * Turns a value read from a SQL Server float column into the result type of each JDBC getter.
 * Every getter first unwraps the response through getValue, which yields the double, yields null
 * for an RdNullResponse, or throws for any other response class. A null value is returned as null,
 * except in getBoolean, which returns false. The narrowing getters accept only values inside the
 * target type's range and throw notSupportedConversion otherwise. NaN fails every range
 * comparison, so it is rejected the same way.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetDoubleResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.math.BigDecimal

internal object GetFloatConverter : GetValueConverter() {
    override val from: List<SqlServerType> = listOf(SqlServerType.Float)

    override fun getByte(response: RdGetValueResponse): Byte? {
        val value = getValue(response) ?: return null
        // toInt drops the fraction, so -3.7 gives -3. The bounds are checked on the double itself,
        // so 127.5 lies above Byte.MAX_VALUE and throws instead of truncating to 127.
        return if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
            value.toInt().toByte()
        } else {
            throw notSupportedConversion(Double::class.java.name, Byte::class.java.name)
        }
    }

    override fun getShort(response: RdGetValueResponse): Short? {
        val value = getValue(response) ?: return null
        return if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
            value.toInt().toShort()
        } else {
            throw notSupportedConversion(Double::class.java.name, Short::class.java.name)
        }
    }

    override fun getInt(response: RdGetValueResponse): Int? {
        val value = getValue(response) ?: return null
        return if (value >= Int.MIN_VALUE && value <= Int.MAX_VALUE) {
            value.toInt()
        } else {
            throw notSupportedConversion(Double::class.java.name, Int::class.java.name)
        }
    }

    override fun getLong(response: RdGetValueResponse): Long? {
        val value = getValue(response) ?: return null
        // Long.MAX_VALUE rounds up to 2^63 as a floating-point number, so the upper bound is strict.
        return if (value >= Long.MIN_VALUE && value < Long.MAX_VALUE) {
            value.toLong()
        } else {
            throw notSupportedConversion(Double::class.java.name, Long::class.java.name)
        }
    }

    override fun getFloat(response: RdGetValueResponse): Float? {
        val value = getValue(response) ?: return null
        // Infinite values fail both bounds and throw. Finite doubles in range are rounded to the
        // nearest float, which can lose precision.
        return if (value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE) {
            value.toFloat()
        } else {
            throw notSupportedConversion(Double::class.java.name, Float::class.java.name)
        }
    }

    override fun getDouble(response: RdGetValueResponse): Double? = getValue(response)

    /**
     * Only strictly positive values give true: 0.5 is true, while 0.0, negatives and NaN are
     * false.
     */
    override fun getBoolean(response: RdGetValueResponse): Boolean {
        val value = getValue(response) ?: return false
        return value > 0
    }

    override fun getBigDecimal(response: RdGetValueResponse): BigDecimal? {
        val value = getValue(response) ?: return null
        // The BigDecimal(Double) constructor keeps the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
        return BigDecimal(value)
    }

    override fun getObject(response: RdGetValueResponse): Any? {
        return getValue(response)
    }

    override fun getString(response: RdGetValueResponse): String? {
        val value = getValue(response) ?: return null
        // Uses Double formatting, which switches to exponent form at 1e7, so ten million prints as
        // 1.0E7.
        return value.toString()
    }

    /**
     * Only RdGetDoubleResponse and RdNullResponse are accepted. The error names the received class
     * and both expected ones.
     */
    private fun getValue(response: RdGetValueResponse) = when(response) {
        is RdGetDoubleResponse -> response.value
        is RdNullResponse -> null
        else -> throw invalidValueReceived(response::class.java.name, RdGetDoubleResponse._type.java.name, RdNullResponse._type.java.name)
    }
}
