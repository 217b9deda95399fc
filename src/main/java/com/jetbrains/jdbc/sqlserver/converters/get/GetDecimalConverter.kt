/*
 * Reads a SQL Server decimal, money or smallmoney column as a BigDecimal and narrows it to the
 * numeric, boolean and string types a JDBC getter asks for. Every getter starts from getValue,
 * which maps a null response to null and throws on any other unexpected response kind. The
 * BigDecimal bound fields let each narrowing getter reject a value outside its target type's range
 * before converting, so a too-large value throws instead of wrapping. Each getter's return sits
 * inside an inline let, so it returns from the getter itself.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetBigDecimalResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.conversions.DecimalConverter
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType

import java.math.BigDecimal

object GetDecimalConverter : GetValueConverter() {
    override val from = listOf(SqlServerType.Decimal, SqlServerType.Money, SqlServerType.SmallMoney)

    /**
     * Bounds are held as BigDecimal so the range check compares exactly without first narrowing
     * the value; they are built once when the object is initialised.
     */
    val byteMinValue: BigDecimal = BigDecimal(Byte.MIN_VALUE.toInt())
    val byteMaxValue: BigDecimal = BigDecimal(Byte.MAX_VALUE.toInt())

    val shortMinValue: BigDecimal = BigDecimal(Short.MIN_VALUE.toInt())
    val shortMaxValue: BigDecimal = BigDecimal(Short.MAX_VALUE.toInt())

    val intMinValue: BigDecimal = BigDecimal(Int.MIN_VALUE)
    val intMaxValue: BigDecimal = BigDecimal(Int.MAX_VALUE)

    val longMinValue: BigDecimal = BigDecimal(Long.MIN_VALUE)
    val longMaxValue: BigDecimal = BigDecimal(Long.MAX_VALUE)

    // Float.MIN_VALUE / Double.MIN_VALUE are the smallest positive values, so the lower bound is the negated maximum
    val floatMinValue: BigDecimal = BigDecimal((-Float.MAX_VALUE).toDouble())
    val floatMaxValue: BigDecimal = BigDecimal(Float.MAX_VALUE.toDouble())

    val doubleMinValue: BigDecimal = BigDecimal(-Double.MAX_VALUE)
    val doubleMaxValue: BigDecimal = BigDecimal(Double.MAX_VALUE)

    /**
     * A value of 200 fails the check and throws, so an out-of-range value never reaches toByte,
     * which would keep only the low bits.
     */
    override fun getByte(response: RdGetValueResponse): Byte? = getValue(response)?.let {
        if (it < byteMinValue || it > byteMaxValue) {
            throw notSupportedConversion(BigDecimal::class.java.name, Byte::class.java.name)
        }
        // A fractional value inside the range is cut toward zero: 3.7 gives 3 and -3.7 gives -3.
        return it.toByte()
    }

    override fun getShort(response: RdGetValueResponse): Short? = getValue(response)?.let {
        if (it < shortMinValue || it > shortMaxValue) {
            throw notSupportedConversion(BigDecimal::class.java.name, Short::class.java.name)
        }
        return it.toShort()
    }

    /**
     * A value just past the range, such as 2147483647.5, is above intMaxValue and throws even
     * though it truncates to Int.MAX_VALUE.
     */
    override fun getInt(response: RdGetValueResponse): Int? = getValue(response)?.let {
        if (it < intMinValue || it > intMaxValue) {
            throw notSupportedConversion(BigDecimal::class.java.name, Int::class.java.name)
        }
        return it.toInt()
    }

    override fun getLong(response: RdGetValueResponse): Long? = getValue(response)?.let {
        if (it < longMinValue || it > longMaxValue) {
            throw notSupportedConversion(BigDecimal::class.java.name, Long::class.java.name)
        }
        return it.toLong()
    }

    override fun getFloat(response: RdGetValueResponse): Float? = getValue(response)?.let {
        if (it < floatMinValue || it > floatMaxValue) {
            throw notSupportedConversion(BigDecimal::class.java.name, Float::class.java.name)
        }
        // Inside the range toFloat may still round, since a float keeps only about seven
        // significant digits.
        return it.toFloat()
    }

    override fun getDouble(response: RdGetValueResponse): Double? = getValue(response)?.let {
        if (it < doubleMinValue || it > doubleMaxValue) {
            throw notSupportedConversion(BigDecimal::class.java.name, Double::class.java.name)
        }
        return it.toDouble()
    }

    override fun getBigDecimal(response: RdGetValueResponse) = getValue(response)

    override fun getObject(response: RdGetValueResponse): Any? = getBigDecimal(response)

    /**
     * Only a positive value is true. Zero, a negative value and a SQL null all give false, the
     * last through the elvis fallback.
     */
    override fun getBoolean(response: RdGetValueResponse): Boolean = getValue(response)?.let {
        return it.signum() == 1
    } ?: false

    /**
     * BigDecimal.toString keeps the scale, so 1.50 prints as 1.50, and for some scales it switches
     * to exponent notation such as 1E+3.
     */
    override fun getString(response: RdGetValueResponse): String? = getValue(response)?.let {
        return it.toString()
    }

    override fun getNString(response: RdGetValueResponse): String? = getString(response)

    /**
     * DecimalConverter turns the wire value into a BigDecimal, and a decimal response whose value
     * is null also yields null.
     */
    private fun getValue(response: RdGetValueResponse): BigDecimal? = when (response) {
        is RdGetBigDecimalResponse -> response.value?.let { DecimalConverter.toBigDecimal(it) }
        is RdNullResponse -> null
        else -> throw invalidValueReceived(
            response::class.java.name,
            RdGetBigDecimalResponse._type.java.name,
            RdNullResponse._type.java.name
        )
    }
}
