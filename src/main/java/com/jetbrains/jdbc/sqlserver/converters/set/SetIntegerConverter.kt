/*
 * Builds the requests that bind a value to an INTEGER parameter from Java byte, short, int, long,
 * float, double, boolean, BigDecimal and string inputs. Every method turns a null input into a
 * null request and otherwise converts the value to Int. Both kinds of request carry the vendor
 * type number that the SQL Server translator gives for the caller's sqlType. Long, Float, Double
 * and BigDecimal inputs are range-checked first, and they throw a not-supported-conversion error
 * rather than silently wrapping.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetIntRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.get.GetDecimalConverter
import java.math.BigDecimal
import java.sql.JDBCType

object SetIntegerConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
    /**
     * INTEGER is the only JDBC type in this converter's target list.
     */
    override val to: List<JDBCType> = listOf(JDBCType.INTEGER)

    override fun fromByte(value: Byte?, sqlType: Int): RdSetValueRequest {
        // The translator is consulted even for null, so a null request still carries the native
        // type of the parameter.
        return if (value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else RdSetIntRequest(
            value.toInt(),
            translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    /**
     * Short widens to Int without loss, so like Byte it needs no range check.
     */
    override fun fromShort(value: Short?, sqlType: Int): RdSetValueRequest {
        return if (value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else RdSetIntRequest(
            value.toInt(),
            translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromInt(value: Int?, sqlType: Int): RdSetValueRequest {
        return if (value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else RdSetIntRequest(
            value,
            translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromLong(value: Long?, sqlType: Int): RdSetValueRequest {
        return if (value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else {
            // Without this check, toInt would wrap, e.g. 2_147_483_648L would become -2147483648;
            // such values throw instead.
            if (value >= Int.MIN_VALUE && value <= Int.MAX_VALUE) {
                RdSetIntRequest(
                    value.toInt(),
                    translator.fromJdbcToNative(sqlType).vendorTypeNumber
                )
            } else throw notSupportedConversion(Long::class.java.name, Int::class.java.name)
        }
    }

    override fun fromFloat(value: Float?, sqlType: Int): RdSetValueRequest {
        return if (value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else {
            // NaN fails both comparisons and throws. Fractions are truncated toward zero. Int.MAX_VALUE
            // rounds up to 2^31 as a Float, so the upper bound is strict.
            if (value >= Int.MIN_VALUE && value < Int.MAX_VALUE) {
                RdSetIntRequest(
                    value.toInt(),
                    translator.fromJdbcToNative(sqlType).vendorTypeNumber
                )
            } else throw notSupportedConversion(Float::class.java.name, Int::class.java.name)
        }
    }

    override fun fromDouble(value: Double?, sqlType: Int): RdSetValueRequest {
        return if (value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else {
            // Double represents every Int exactly, so unlike the Float case the upper bound is
            // inclusive. NaN fails both comparisons and throws, and fractions are truncated toward
            // zero, e.g. -3.9 becomes -3 and 2147483647.5 is rejected.
            if (value >= Int.MIN_VALUE && value <= Int.MAX_VALUE) {
                RdSetIntRequest(
                    value.toInt(),
                    translator.fromJdbcToNative(sqlType).vendorTypeNumber
                )
            } else throw notSupportedConversion(Double::class.java.name, Int::class.java.name)
        }
    }

    override fun fromBoolean(value: Boolean?, sqlType: Int): RdSetValueRequest {
        // true is sent as 1 and false as 0.
        return if (value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else RdSetIntRequest(
            if (value) 1 else 0,
            translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromBigDecimal(value: BigDecimal?, sqlType: Int): RdSetValueRequest {
        return if (value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else {
            // Values inside the bounds lose any fractional part in toInt, e.g. 12.75 becomes 12.
            if (value >= GetDecimalConverter.intMinValue && value <= GetDecimalConverter.intMaxValue) {
                RdSetIntRequest(
                    value.toInt(),
                    translator.fromJdbcToNative(sqlType).vendorTypeNumber
                )
            } else throw notSupportedConversion(BigDecimal::class.java.name, Int::class.java.name)
        }
    }

    override fun fromString(value: String?, sqlType: Int): RdSetValueRequest {
        // Parsing uses Kotlin's String.toInt, so text such as "12.5", " 7" or "abc" throws
        // NumberFormatException rather than the not-supported-conversion error used elsewhere.
        return if (value == null) RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
        else RdSetIntRequest(
            value.toInt(),
            translator.fromJdbcToNative(sqlType).vendorTypeNumber
        )
    }

    override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest {
        // National-character strings get the same parsing and errors as plain strings.
        return fromString(value, sqlType)
    }

}
