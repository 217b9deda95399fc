/*
 * Turns Java values of many kinds into requests that set a SQL Server REAL parameter, each paired
 * with the native type number that the inherited translator gives for the caller's sqlType. Every
 * method turns a null input into a null request carrying that same type number, so the target type
 * is known even without a value. Integral and boolean inputs are widened to Float, Double and
 * BigDecimal are range-checked first and rejected with notSupportedConversion when they do not
 * fit, and strings are parsed.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetFloatRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.get.GetDecimalConverter

import java.math.BigDecimal
import java.sql.JDBCType

object SetRealConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {

    /**
     * REAL is the only JDBC type this converter targets.
     */
    override val to: List<JDBCType> = listOf(JDBCType.REAL)

    override fun fromByte(value: Byte?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else -> RdSetFloatRequest(value.toFloat(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromShort(value: Short?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else -> RdSetFloatRequest(value.toFloat(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromInt(value: Int?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else -> RdSetFloatRequest(value.toFloat(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    /**
     * Every Long lies within Float range, so no check is made, but precision drops to 24
     * significant bits: 16777217 is sent as 16777216.0f.
     */
    override fun fromLong(value: Long?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else -> RdSetFloatRequest(value.toFloat(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromFloat(value: Float?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else -> RdSetFloatRequest(value, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    /**
     * Only finite values within plus or minus Float.MAX_VALUE pass; NaN and both infinities fail
     * the range comparison and throw, so 1e39 throws while 2.5 becomes 2.5f.
     */
    override fun fromDouble(value: Double?, sqlType: Int) = when (value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        in -Float.MAX_VALUE..Float.MAX_VALUE -> RdSetFloatRequest(value.toFloat(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else -> throw notSupportedConversion(Double::class.java.name, Float::class.java.name)
    }

    override fun fromBoolean(value: Boolean?, sqlType: Int) = when(value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else -> RdSetFloatRequest(if (value) 1.0F else 0.0F, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    /**
     * The bounds come from GetDecimalConverter, and the range test compares with compareTo, so
     * scale is ignored and 1.50 and 1.5 are treated alike.
     */
    override fun fromBigDecimal(value: BigDecimal?, sqlType: Int): RdSetValueRequest {
        return when (value) {
            null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
            in GetDecimalConverter.floatMinValue..GetDecimalConverter.floatMaxValue
                -> RdSetFloatRequest(value.toFloat(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
            else -> throw notSupportedConversion(BigDecimal::class.java.name, Float::class.java.name)
        }
    }

    /**
     * Text that does not parse fails with NumberFormatException from toFloat, not with
     * notSupportedConversion.
     */
    override fun fromString(value: String?, sqlType: Int) = when(value) {
        null -> RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else -> RdSetFloatRequest(value.toFloat(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    /**
     * National strings are parsed exactly like ordinary strings.
     */
    override fun fromNString(value: String?, sqlType: Int) = fromString(value, sqlType)

}
