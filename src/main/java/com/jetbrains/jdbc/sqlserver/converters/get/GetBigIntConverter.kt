/*
 * Converts a BigInt column value, carried as a Long, into whichever type a getter asks for. Every
 * getter starts from getValue, which unwraps an RdGetLongResponse, maps RdNullResponse to null and
 * throws invalidValueReceived for any other response. Each getter then passes null through
 * untouched via ?.let. The Byte, Short and Int getters range-check first, and the wider types
 * convert directly.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetLongResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.math.BigDecimal

object GetBigIntConverter : GetValueConverter() {
    override val from: List<SqlServerType> = listOf(SqlServerType.BigInt)

    /**
     * The range check stops toByte from silently wrapping: 200 is outside -128..127 and throws
     * notSupportedConversion, while 100 becomes the byte 100.
     */
    override fun getByte(response: RdGetValueResponse) = getValue(response)?.let {
        if (it in Byte.MIN_VALUE..Byte.MAX_VALUE) it.toByte()
        else throw notSupportedConversion(Long::class.java.name, Byte::class.java.name)
    }

    override fun getShort(response: RdGetValueResponse) = getValue(response)?.let {
        if (it in Short.MIN_VALUE..Short.MAX_VALUE) it.toShort()
        else throw notSupportedConversion(Long::class.java.name, Short::class.java.name)
    }

    /**
     * For example, 3_000_000_000 is above Int.MAX_VALUE (2_147_483_647), so it throws instead of
     * wrapping to a negative Int.
     */
    override fun getInt(response: RdGetValueResponse) = getValue(response)?.let {
        if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt()
        else throw notSupportedConversion(Long::class.java.name, Int::class.java.name)
    }

    override fun getLong(response: RdGetValueResponse) = getValue(response)

    /**
     * There is no range check, so precision can be lost: 16_777_217 becomes 1.6777216E7, because
     * Float keeps only 24 mantissa bits.
     */
    override fun getFloat(response: RdGetValueResponse) = getValue(response)?.toFloat()

    override fun getDouble(response: RdGetValueResponse) = getValue(response)?.toDouble()

    /**
     * Only strictly positive values give true, so 0 and negatives such as -1 give false.
     */
    override fun getBoolean(response: RdGetValueResponse) = getValue(response)?.let {
        it > 0
    }

    override fun getBigDecimal(response: RdGetValueResponse) = getValue(response)?.let { BigDecimal(it) }

    override fun getObject(response: RdGetValueResponse): Any? = getValue(response)

    override fun getString(response: RdGetValueResponse) = getValue(response)?.toString()

    override fun getNString(response: RdGetValueResponse) = getString(response)

    /**
     * This is the single entry point for unwrapping, so the null handling and the type check are
     * shared by every getter above.
     */
    private fun getValue(response: RdGetValueResponse) = when (response) {
        is RdGetLongResponse -> response.value
        is RdNullResponse -> null
        else -> throw invalidValueReceived(
            response::class.java.name,
            RdGetLongResponse._type.java.name, RdNullResponse._type.java.name
        )
    }

}
