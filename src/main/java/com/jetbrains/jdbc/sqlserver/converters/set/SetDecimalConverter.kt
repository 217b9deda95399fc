package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetBigDecimalRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.conversions.DecimalConverter
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import java.math.BigDecimal
import java.sql.JDBCType

object SetDecimalConverter: SetValueConverter(SqlServerJdbcToNativeTypeTranslator)  {
	/**
	 * JDBC types this converter declares as its targets.
	 */
	override val to = listOf(JDBCType.DECIMAL, JDBCType.NUMERIC)

	override fun fromByte(value: Byte?, sqlType: Int) =
		value?.run {
			// Byte is widened to Int because the BigDecimal extension is taken from the Int. The
			// value is unchanged, e.g. -5 stays -5.
			val bigValue = toInt().toBigDecimal()
			val decimal = DecimalConverter.toDotNetDecimal(bigValue)
			RdSetBigDecimalRequest(decimal, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromShort(value: Short?, sqlType: Int) =
		value?.run {
			val bigValue = toInt().toBigDecimal()
			val decimal = DecimalConverter.toDotNetDecimal(bigValue)
			RdSetBigDecimalRequest(decimal, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromInt(value: Int?, sqlType: Int) =
		value?.run {
			val decimal = DecimalConverter.toDotNetDecimal(toBigDecimal())
			RdSetBigDecimalRequest(decimal, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromLong(value: Long?, sqlType: Int) =
		value?.run {
			val decimal = DecimalConverter.toDotNetDecimal(toBigDecimal())
			RdSetBigDecimalRequest(decimal, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromFloat(value: Float?, sqlType: Int) =
		value?.run {
			val decimal = DecimalConverter.toDotNetDecimal(BigDecimal(toDouble()))
			RdSetBigDecimalRequest(decimal, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromDouble(value: Double?, sqlType: Int) =
		value?.run {
			// The same exact-binary rule applies: 0.1 becomes
			// 0.1000000000000000055511151231257827021181583404541015625. NaN or infinity make the
			// BigDecimal constructor throw NumberFormatException.
			val decimal = DecimalConverter.toDotNetDecimal(BigDecimal(this))
			RdSetBigDecimalRequest(decimal, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromBoolean(value: Boolean?, sqlType: Int) =
		value?.run {
			// true maps to 1 and false to 0.
			val decimal =
				if (value)
					DecimalConverter.toDotNetDecimal(1.toBigDecimal())
				else
					DecimalConverter.toDotNetDecimal(0.toBigDecimal())
			RdSetBigDecimalRequest(decimal, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromBigDecimal(value: BigDecimal?, sqlType: Int) =
		value?.run {
			val decimal = DecimalConverter.toDotNetDecimal(this)
			RdSetBigDecimalRequest(decimal, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
		} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromString(value: String?, sqlType: Int): RdSetValueRequest  = value?.run {
		// Text must parse as a BigDecimal, e.g. "12.50" or "1E+3". Anything else throws
		// NumberFormatException before a request is built.
		val bigValue = value.toBigDecimal()
		val decimal = DecimalConverter.toDotNetDecimal(bigValue)
		RdSetBigDecimalRequest(decimal, translator.fromJdbcToNative(sqlType).vendorTypeNumber)
	} ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

	override fun fromNString(value: String?, sqlType: Int) = fromString(value, sqlType)
}
