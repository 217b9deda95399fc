/*
 * Turns Java values of many kinds into set-parameter requests for a SQL Server BIGINT target,
 * carrying each value as a Long. Every method first maps a null input to a null request. Otherwise
 * it converts the value and wraps it with the native type number that
 * SqlServerJdbcToNativeTypeTranslator gives for the JDBC sqlType. Integral and boolean inputs are
 * simply widened. Floating, decimal and text inputs are range-checked or parsed, and they throw
 * when they cannot become a Long.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetLongRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.get.GetDecimalConverter

import java.math.BigDecimal
import java.sql.JDBCType

object SetBigIntegerConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
    /**
     * BIGINT is the only JDBC target type this converter declares.
     */
    override val to: List<JDBCType> = listOf(JDBCType.BIGINT)

    override fun fromByte(value: Byte?, sqlType: Int): RdSetValueRequest {
        // A null still carries the native type number translated from sqlType, and every method
        // below starts the same way.
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        // Widening Byte, Short or Int to Long cannot lose data, so these methods need no range
        // check.
        return RdSetLongRequest(value.toLong(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromShort(value: Short?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        return RdSetLongRequest(value.toLong(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromInt(value: Int?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        return RdSetLongRequest(value.toLong(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromLong(value: Long?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        return RdSetLongRequest(value, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromFloat(value: Float?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        // NaN and the infinities fail both comparisons and throw. Values in range have any
        // fraction truncated toward zero, so 2.9f becomes 2 and -2.9f becomes -2. Long.MAX_VALUE
        // rounds up to 2^63 as a Float, so the upper bound is strict.
        if (value >= Long.MIN_VALUE && value < Long.MAX_VALUE) {
            return RdSetLongRequest(value.toLong(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }
        throw notSupportedConversion(Float::class.java.name, Long::class.java.name)
    }

    override fun fromDouble(value: Double?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        // Long.MAX_VALUE rounds up to 2^63 as a Double, so the upper bound is strict.
        if (value >= Long.MIN_VALUE && value < Long.MAX_VALUE) {
            // toLong truncates toward zero, so 1e3 becomes 1000 and -0.5 becomes 0.
            return RdSetLongRequest(value.toLong(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }
        // This is reached for NaN, for the infinities and for anything below -2^63 or at or above
        // 2^63.
        throw notSupportedConversion(Double::class.java.name, Long::class.java.name)
    }

    override fun fromBoolean(value: Boolean?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        // True is sent as 1 and false as 0.
        return RdSetLongRequest(if (value) 1L else 0L, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromBigDecimal(value: BigDecimal?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        // Both limits from GetDecimalConverter are inclusive here. The comparison uses compareTo,
        // so scale does not matter and 2.50 counts the same as 2.5.
        if (value >= GetDecimalConverter.longMinValue && value <= GetDecimalConverter.longMaxValue) {
            // toLong drops any fraction, so 12.75 becomes 12 and -12.75 becomes -12.
            return RdSetLongRequest(value.toLong(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }
        throw notSupportedConversion(BigDecimal::class.java.name, Long::class.java.name)
    }

    override fun fromString(value: String?, sqlType: Int): RdSetValueRequest {
        if (value == null) return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        // The text goes through Long parsing. A decimal string such as "12.5", blank text or a
        // number outside the Long range throws NumberFormatException rather than the
        // notSupportedConversion error used above.
        return RdSetLongRequest(value.toLong(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest {
        // National strings follow exactly the same null and parsing rules.
        return fromString(value, sqlType)
    }
}
