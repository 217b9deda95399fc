/*
 * Builds parameter-set requests for BIT and BOOLEAN targets from Java numeric, boolean and string
 * values. Every from* method follows one pattern. A non-null value is reduced to a Boolean and
 * wrapped in RdSetBooleanRequest, while null yields RdSetNullRequest. Both carry the native type
 * number that the SQL Server translator derives from the JDBC sqlType.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetBooleanRequest
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import java.math.BigDecimal
import java.sql.JDBCType

object SetBitConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
    /**
     * These are the JDBC types this converter is registered for.
     */
    override val to: List<JDBCType> = listOf(
        JDBCType.BIT,
        JDBCType.BOOLEAN
    )

    /**
     * Integer inputs map to true only when strictly positive, so 0 and every negative value such
     * as -1 become false, while 5 becomes true.
     */
    override fun fromByte(value: Byte?, sqlType: Int): RdSetValueRequest =
        value?.let { RdSetBooleanRequest(it > 0, translator.fromJdbcToNative(sqlType).vendorTypeNumber) }
            ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    override fun fromShort(value: Short?, sqlType: Int): RdSetValueRequest =
        value?.let { RdSetBooleanRequest(it > 0, translator.fromJdbcToNative(sqlType).vendorTypeNumber) }
            ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    override fun fromInt(value: Int?, sqlType: Int): RdSetValueRequest =
        value?.let { RdSetBooleanRequest(it > 0, translator.fromJdbcToNative(sqlType).vendorTypeNumber) }
            ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    override fun fromLong(value: Long?, sqlType: Int): RdSetValueRequest =
        value?.let { RdSetBooleanRequest(it > 0, translator.fromJdbcToNative(sqlType).vendorTypeNumber) }
            ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    /**
     * The same strict test applies to floating values: 0.5 becomes true, while -0.0 and NaN become
     * false, because NaN > 0 is false.
     */
    override fun fromFloat(value: Float?, sqlType: Int): RdSetValueRequest =
        value?.let { RdSetBooleanRequest(it > 0, translator.fromJdbcToNative(sqlType).vendorTypeNumber) }
            ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    override fun fromDouble(value: Double?, sqlType: Int): RdSetValueRequest =
        value?.let { RdSetBooleanRequest(it > 0, translator.fromJdbcToNative(sqlType).vendorTypeNumber) }
            ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    /**
     * signum() is used so that zero at any scale, such as 0.00, counts as false along with
     * negatives, and only values above zero give true.
     */
    override fun fromBigDecimal(value: BigDecimal?, sqlType: Int): RdSetValueRequest =
        value?.let { RdSetBooleanRequest(it.signum() == 1, translator.fromJdbcToNative(sqlType).vendorTypeNumber) }
            ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    override fun fromBoolean(value: Boolean?, sqlType: Int): RdSetValueRequest =
        value?.let { RdSetBooleanRequest(it, translator.fromJdbcToNative(sqlType).vendorTypeNumber) }
            ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    /**
     * Kotlin's String.toBoolean() yields true only for "true" in any letter case, so inputs like
     * "1" or "yes" are sent as false rather than as null.
     */
    override fun fromString(value: String?, sqlType: Int): RdSetValueRequest =
        value?.let { RdSetBooleanRequest(it.toBoolean(), translator.fromJdbcToNative(sqlType).vendorTypeNumber) }
            ?: RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)

    /**
     * NString input takes exactly the fromString path.
     */
    override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest = fromString(value, sqlType)
}
