/*
 * Builds double-valued requests for SQL Server FLOAT and DOUBLE parameters. Each method gets the
 * native type number by passing sqlType through the SQL Server translator, so null and non-null
 * inputs report the same type. Widening is lossless for byte, short, int and float. Long,
 * BigDecimal and string inputs can be rounded or rejected, as noted below.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetDoubleRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.get.GetDecimalConverter
import java.math.BigDecimal
import java.sql.JDBCType

/**
 * Every non-null numeric input is sent as a double for FLOAT and DOUBLE. A null input becomes
 * RdSetNullRequest with the translated native type.
 */
object SetFloatConverter: SetValueConverter(SqlServerJdbcToNativeTypeTranslator)  {
	override val to = listOf(JDBCType.FLOAT, JDBCType.DOUBLE)

	override fun fromByte(value: Byte?, sqlType: Int) =
		value?.run {
			RdSetDoubleRequest(toDouble(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromShort(value: Short?, sqlType: Int) =
		value?.run {
			RdSetDoubleRequest(toDouble(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromInt(value: Int?, sqlType: Int) =
		value?.run {
			RdSetDoubleRequest(toDouble(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromLong(value: Long?, sqlType: Int) =
		value?.run {
			// Longs beyond 2^53 lose precision: 9007199254740993 becomes 9007199254740992.0.
			RdSetDoubleRequest(toDouble(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromFloat(value: Float?, sqlType: Int) =
		value?.run {
			// Float widening is exact, so 0.1f is sent as 0.10000000149011612 rather than 0.1.
			RdSetDoubleRequest(toDouble(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromDouble(value: Double?, sqlType: Int) =
		value?.run {
			RdSetDoubleRequest(this, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromBoolean(value: Boolean?, sqlType: Int) =
		value?.run {
			// true is sent as 1.0 and false as 0.0.
			RdSetDoubleRequest(if (value) 1.0 else 0.0, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromBigDecimal(value: BigDecimal?, sqlType: Int) =
		value?.run {
			if (this >= GetDecimalConverter.doubleMinValue && this <= GetDecimalConverter.doubleMaxValue) {
				RdSetDoubleRequest(toDouble(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)

			} else {
				// An out-of-range value throws notSupportedConversion naming BigDecimal and Float,
				// even when sqlType is DOUBLE. No request is built.
				throw notSupportedConversion(BigDecimal::class.java.name, Float::class.java.name)
			}
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromString(value: String?, sqlType: Int): RdSetValueRequest  = value?.run {
		// Parsing follows Double.parseDouble: "1e3" gives 1000.0, and "NaN" or "Infinity" are
		// accepted. Unparseable text throws NumberFormatException.
		RdSetDoubleRequest(toDouble(), translator.fromJdbcToNative(sqlType).vendorTypeNumber)
	} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromNString(value: String?, sqlType: Int) = fromString(value, sqlType)
}
