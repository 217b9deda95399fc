/*
 * Turns Java values bound to a SQL Server TINYINT parameter into set requests for the driver's
 * protocol. Each from* override follows the same path. A null input becomes an RdSetNullRequest.
 * Any other input is range-checked or parsed down to a Byte and wrapped in an RdSetByteRequest.
 * Both kinds of request carry the vendor type number that the inherited translator gives for the
 * caller's sqlType, so the native type is resolved on every call rather than fixed by the object.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetByteRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.get.GetDecimalConverter

import java.math.BigDecimal
import java.sql.JDBCType

/**
 * A stateless singleton; the only thing it holds is the translator handed to the base class, which
 * every method uses.
 */
object SetTinyIntConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
    override val to: List<JDBCType> = listOf(JDBCType.TINYINT)

    override fun fromByte(value: Byte?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            // A null is still sent with the translated type number, so the parameter keeps a
            // native type even without a value.
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        return RdSetByteRequest(value, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromShort(value: Short?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // Only the signed Byte range -128..127 is accepted. For example, 127 passes and 128 throws
        // before narrowing, so toByte never wraps around.
        if (value < Byte.MIN_VALUE.toInt() || value > Byte.MAX_VALUE) {
            throw notSupportedConversion(Int::class.java.name, Byte::class.java.name)
        }

        return RdSetByteRequest(value.toByte(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromInt(value: Int?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // The same guard as fromShort; without it, 300.toByte() would silently become 44.
        if (value < Byte.MIN_VALUE.toInt() || value > Byte.MAX_VALUE) {
            throw notSupportedConversion(Int::class.java.name, Byte::class.java.name)
        }

        return RdSetByteRequest(value.toByte(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromLong(value: Long?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // Long is compared against the Byte bounds directly, so values far outside the Int range
        // are rejected here too.
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw notSupportedConversion(Long::class.java.name, Byte::class.java.name)
        }

        return RdSetByteRequest(value.toByte(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromFloat(value: Float?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // The check runs on the unrounded value, so 127.5 is rejected, while -127.9 passes.
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw notSupportedConversion(Float::class.java.name, Byte::class.java.name)
        }

        // toInt truncates toward zero before narrowing, so -127.9 is sent as -127 and 3.99 as 3.
        return RdSetByteRequest(value.toInt().toByte(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromDouble(value: Double?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw notSupportedConversion(Double::class.java.name, Byte::class.java.name)
        }

        return RdSetByteRequest(value.toInt().toByte(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromBoolean(value: Boolean?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // true is sent as 1 and false as 0.
        return RdSetByteRequest((if (value) 1 else 0).toByte(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromBigDecimal(value: BigDecimal?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // The bounds come from GetDecimalConverter. Inside them, toByte drops any fraction, so 5.9
        // is sent as 5.
        if (value < GetDecimalConverter.byteMinValue || value > GetDecimalConverter.byteMaxValue) {
            throw notSupportedConversion(BigDecimal::class.java.name, Byte::class.java.name)
        }

        return RdSetByteRequest(value.toByte(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromString(value: String?, sqlType: Int): RdSetValueRequest {
        if (value == null) {
            return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        }

        // There is no explicit range check here. String.toByte parses a decimal integer and throws
        // NumberFormatException for text such as "abc", "1.5" or "200".
        return RdSetByteRequest(value.toByte(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest {
        // National strings take the same parsing path as ordinary strings.
        return fromString(value, sqlType)
    }
}
