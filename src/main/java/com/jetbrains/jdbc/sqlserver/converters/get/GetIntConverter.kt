/*
 * Turns a value read from a SQL Server int column into the result type of each JDBC getter. Each
 * getter unwraps the response through getValue, which gives the Int, gives null for an
 * RdNullResponse, or throws invalidValueReceived for any other response class. A null value stays
 * null, except in getBoolean, which returns false. Only getByte and getShort can reject a value;
 * the wider targets always succeed.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetIntResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.math.BigDecimal

internal object GetIntConverter : GetValueConverter() {
    override val from: List<SqlServerType> = listOf(SqlServerType.Int)

    override fun getByte(response: RdGetValueResponse): Byte? {
        val value = getValue(response) ?: return null
        // The inclusive range check stops toByte from wrapping around: 200 throws instead of
        // becoming -56.
        return if (value in Byte.MIN_VALUE..Byte.MAX_VALUE) {
            value.toByte()
        } else {
            throw notSupportedConversion(Int::class.java.name, Byte::class.java.name)
        }
    }

    override fun getShort(response: RdGetValueResponse): Short? {
        val value = getValue(response) ?: return null
        // Same guard as getByte: 40000 throws instead of wrapping to a negative Short.
        return if (value in Short.MIN_VALUE..Short.MAX_VALUE) {
            value.toShort()
        } else {
            throw notSupportedConversion(Int::class.java.name, Short::class.java.name)
        }
    }

    override fun getInt(response: RdGetValueResponse): Int? {
        return getValue(response)
    }

    override fun getLong(response: RdGetValueResponse): Long? {
        val value = getValue(response) ?: return null
        return value.toLong()
    }

    override fun getFloat(response: RdGetValueResponse): Float? {
        val value = getValue(response) ?: return null
        // Widening to Float can round, because Float holds only 24 significant bits: 16777217
        // becomes 1.6777216E7.
        return value.toFloat()
    }

    override fun getDouble(response: RdGetValueResponse): Double? {
        val value = getValue(response) ?: return null
        return value.toDouble()
    }

    override fun getBoolean(response: RdGetValueResponse): Boolean {
        val value = getValue(response) ?: return false
        // Only positive values give true; 0 and negatives give false.
        return value > 0
    }

    override fun getBigDecimal(response: RdGetValueResponse): BigDecimal? {
        val value = getValue(response) ?: return null
        return value.toBigDecimal()
    }

    override fun getObject(response: RdGetValueResponse): Any? {
        return getValue(response)
    }

    override fun getString(response: RdGetValueResponse): String? {
        val value = getValue(response) ?: return null
        return value.toString()
    }

    /**
     * Delegates to getString, so national-character reads return the same decimal text as
     * getString.
     */
    override fun getNString(response: RdGetValueResponse): String? = getString(response)

    /**
     * Only RdGetIntResponse and RdNullResponse are accepted. Any other response class is reported
     * together with both expected type names.
     */
    private fun getValue(response: RdGetValueResponse) = when(response) {
        is RdGetIntResponse -> response.value
        is RdNullResponse -> null
        else -> throw invalidValueReceived(response::class.java.name, RdGetIntResponse._type.java.name, RdNullResponse._type.java.name)
    }
}
