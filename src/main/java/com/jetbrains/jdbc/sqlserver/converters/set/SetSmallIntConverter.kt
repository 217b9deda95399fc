/*
 * Turns Java values into requests that set a SQL Server SMALLINT parameter, each tagged with the
 * native type number the inherited translator gives for sqlType. Null inputs of every kind become
 * a null request carrying that number. Byte, Short and Boolean always fit. Int, Long, Float,
 * Double and BigDecimal are checked against the Short range and rejected with
 * notSupportedConversion outside it, while strings depend on parsing to fail.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetShortRequest
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.get.GetDecimalConverter

import java.math.BigDecimal
import java.sql.JDBCType

object SetSmallIntConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
    override val to: List<JDBCType> = listOf(JDBCType.SMALLINT)

    /**
     * Every Byte fits in a Short, so widening needs no check.
     */
    override fun fromByte(value: Byte?, sqlType: Int) =
        when (value) {
            null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
            else -> RdSetShortRequest(value.toShort(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

    override fun fromShort(value: Short?, sqlType: Int) =
        when (value) {
            null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
            else -> RdSetShortRequest(value, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

    /**
     * Values in -32768..32767 pass unchanged, so -5 sends -5, while 40000 throws instead of
     * wrapping to a negative short.
     */
    override fun fromInt(value: Int?, sqlType: Int) =
        when (value) {
            null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
            in Short.MIN_VALUE..Short.MAX_VALUE -> RdSetShortRequest(
                value.toShort(),
                translator.fromJdbcToNative(sqlType).vendorTypeNumber
            )
            else -> throw notSupportedConversion(
                Int::class.java.name,
                Short::class.java.name
            )
        }

    override fun fromLong(value: Long?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        in Short.MIN_VALUE..Short.MAX_VALUE -> RdSetShortRequest(
            value.toShort(),
            translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
        else -> throw notSupportedConversion(
            Long::class.java.name,
            Short::class.java.name
        )
    }

    /**
     * The range test runs before truncation: 12.9f passes and toInt drops the fraction to send 12,
     * -0.7f sends 0, and NaN fails the comparison and throws.
     */
    override fun fromFloat(value: Float?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        in Short.MIN_VALUE.toFloat()..Short.MAX_VALUE.toFloat() -> RdSetShortRequest(
            value.toInt().toShort(),
            translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
        else -> throw notSupportedConversion(
            Float::class.java.name,
            Short::class.java.name
        )
    }

    /**
     * Same as fromFloat: 32767.9 passes the check and is truncated to 32767, while 32768.0 throws.
     */
    override fun fromDouble(value: Double?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        in Short.MIN_VALUE.toDouble()..Short.MAX_VALUE.toDouble() -> RdSetShortRequest(
            value.toInt().toShort(),
            translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
        else -> throw notSupportedConversion(
            Double::class.java.name,
            Short::class.java.name
        )
    }

    /**
     * true is sent as 1 and false as 0.
     */
    override fun fromBoolean(value: Boolean?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else -> RdSetShortRequest(if (value) 1 else 0, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    /**
     * The bounds come from GetDecimalConverter and are compared with compareTo, so scale does not
     * matter; toShort then drops any fraction, turning 12.75 into 12.
     */
    override fun fromBigDecimal(value: BigDecimal?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        in GetDecimalConverter.shortMinValue..GetDecimalConverter.shortMaxValue -> RdSetShortRequest(
            value.toShort(),
            translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
        else -> throw notSupportedConversion(
            BigDecimal::class.java.name,
            Short::class.java.name
        )
    }

    /**
     * Parsing accepts only whole numbers within Short range, so "70000" or "1.5" throw
     * NumberFormatException rather than notSupportedConversion.
     */
    override fun fromString(value: String?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else -> RdSetShortRequest(value.toShort(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    /**
     * National strings follow the same parsing path as ordinary strings.
     */
    override fun fromNString(value: String?, sqlType: Int) = fromString(value, sqlType)
}
