/*
 * Translates type codes in both directions between `java.sql.JDBCType` and the `SqlServerType`
 * enum, with no state of its own. Going from JDBC to native, `convert` maps a JDBC code to a
 * `SqlServerType` vendor number, and `SqlServerType.valueOf` then resolves that number to the enum
 * entry. Going from native to JDBC, the native code is resolved to an enum entry and switched on
 * directly. The two directions are not inverses: several JDBC codes share one native type, and
 * several native types come back as one JDBC type.
 */
package com.jetbrains.jdbc.sqlserver

import com.jetbrains.jdbc.base.utils.exceptions.unsupportedJdbcType
import com.jetbrains.jdbc.base.utils.translators.IJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.sql.JDBCType
import java.sql.SQLType

object SqlServerJdbcToNativeTypeTranslator: IJdbcToNativeTypeTranslator {

    /**
     * Resolves in two steps. For example, NUMERIC goes through `convert` to the Decimal vendor
     * number, and `valueOf` turns that into `SqlServerType.Decimal`. Unsupported JDBC codes throw
     * inside `convert`, before `valueOf` runs.
     */
    override fun fromJdbcToNative(jdbcType: Int): SQLType {
        return SqlServerType.valueOf(convert(jdbcType))
    }

    /**
     * The `when` has no else branch, so it must cover every `SqlServerType` entry. Adding an enum
     * entry therefore requires adding a branch here. Decimal, Money and SmallMoney all come back
     * as DECIMAL, so a round trip loses which of the three it was.
     */
    override fun fromNativeToJdbc(nativeType: Int): SQLType {
        return when (SqlServerType.valueOf(nativeType)) {
            SqlServerType.BigInt -> JDBCType.BIGINT
            SqlServerType.Binary -> JDBCType.BINARY
            SqlServerType.Bit -> JDBCType.BIT
            SqlServerType.Char -> JDBCType.CHAR
            SqlServerType.DateTime -> JDBCType.TIMESTAMP
            SqlServerType.Decimal -> JDBCType.DECIMAL
            SqlServerType.Float -> JDBCType.DOUBLE
            SqlServerType.Image -> JDBCType.LONGVARBINARY
            SqlServerType.Int -> JDBCType.INTEGER
            SqlServerType.Money -> JDBCType.DECIMAL
            SqlServerType.NChar -> JDBCType.NCHAR
            SqlServerType.NText -> JDBCType.LONGNVARCHAR
            SqlServerType.NVarChar -> JDBCType.NVARCHAR
            SqlServerType.Real -> JDBCType.REAL
            // A uniqueidentifier is reported to JDBC as text rather than as binary.
            SqlServerType.UniqueIdentifier -> JDBCType.VARCHAR
            SqlServerType.SmallDateTime -> JDBCType.TIMESTAMP
            SqlServerType.SmallInt -> JDBCType.SMALLINT
            SqlServerType.SmallMoney -> JDBCType.DECIMAL
            SqlServerType.Text -> JDBCType.LONGVARCHAR
            SqlServerType.Timestamp -> JDBCType.TIMESTAMP
            SqlServerType.TinyInt -> JDBCType.TINYINT
            SqlServerType.VarBinary -> JDBCType.VARBINARY
            SqlServerType.VarChar -> JDBCType.VARCHAR
            SqlServerType.Variant -> JDBCType.OTHER
            SqlServerType.Xml -> JDBCType.SQLXML
            // User-defined types are exposed as raw bytes.
            SqlServerType.Udt -> JDBCType.VARBINARY
            SqlServerType.Date -> JDBCType.DATE
            SqlServerType.Time -> JDBCType.TIME
            SqlServerType.DateTime2 -> JDBCType.TIMESTAMP
            // `java.sql.JDBCType` has no constant for a date-time with offset, so the extension
            // type is returned instead.
            SqlServerType.DateTimeOffset -> JDBCTypeExt.DateTimeOffset
            // `NotImplementedError` is an `Error`, not an `Exception`, so callers that catch only
            // `Exception` will not intercept it.
            SqlServerType.Structured -> throw NotImplementedError("Structured types are not supported")
        }
    }

    /**
     * Returns a native vendor number rather than an enum entry. Each branch compares the incoming
     * int against a standard JDBC code, and any code not listed falls through to the else branch
     * and throws.
     */
    private fun convert(jdbcType: Int): Int {
        return when (jdbcType) {
            // integer types
            JDBCType.BIT.vendorTypeNumber -> SqlServerType.Bit.vendorTypeNumber
            JDBCType.TINYINT.vendorTypeNumber -> SqlServerType.TinyInt.vendorTypeNumber
            JDBCType.SMALLINT.vendorTypeNumber -> SqlServerType.SmallInt.vendorTypeNumber
            JDBCType.INTEGER.vendorTypeNumber -> SqlServerType.Int.vendorTypeNumber
            JDBCType.BIGINT.vendorTypeNumber -> SqlServerType.BigInt.vendorTypeNumber

            // FLOAT types
            JDBCType.FLOAT.vendorTypeNumber -> SqlServerType.Float.vendorTypeNumber
            JDBCType.REAL.vendorTypeNumber -> SqlServerType.Real.vendorTypeNumber
            // FLOAT and DOUBLE both land on Float, and Float translates back as DOUBLE, so a FLOAT
            // round trip comes back as DOUBLE.
            JDBCType.DOUBLE.vendorTypeNumber -> SqlServerType.Float.vendorTypeNumber

            // number and money
            JDBCType.NUMERIC.vendorTypeNumber -> SqlServerType.Decimal.vendorTypeNumber
            JDBCType.DECIMAL.vendorTypeNumber -> SqlServerType.Decimal.vendorTypeNumber

            // character-based data stored in non-Unicode code page
            JDBCType.CHAR.vendorTypeNumber -> SqlServerType.Char.vendorTypeNumber
            JDBCType.VARCHAR.vendorTypeNumber -> SqlServerType.VarChar.vendorTypeNumber
            JDBCType.LONGVARCHAR.vendorTypeNumber -> SqlServerType.Text.vendorTypeNumber

            // date-time data
            JDBCType.DATE.vendorTypeNumber -> SqlServerType.Date.vendorTypeNumber
            JDBCType.TIME.vendorTypeNumber -> SqlServerType.Time.vendorTypeNumber
            // TIMESTAMP is sent as DateTime2 rather than DateTime. DateTime2 translates back as
            // TIMESTAMP, so this round trip keeps the type.
            JDBCType.TIMESTAMP.vendorTypeNumber -> SqlServerType.DateTime2.vendorTypeNumber

            // bytes data
            JDBCType.BINARY.vendorTypeNumber -> SqlServerType.Binary.vendorTypeNumber
            JDBCType.VARBINARY.vendorTypeNumber -> SqlServerType.VarBinary.vendorTypeNumber
            // this is BLOB
            JDBCType.LONGVARBINARY.vendorTypeNumber -> SqlServerType.Image.vendorTypeNumber
            // BLOB shares the Image target with LONGVARBINARY, so it comes back as LONGVARBINARY.
            JDBCType.BLOB.vendorTypeNumber -> SqlServerType.Image.vendorTypeNumber

            // large text
            JDBCType.CLOB.vendorTypeNumber -> SqlServerType.Text.vendorTypeNumber

            // boolean
            JDBCType.BOOLEAN.vendorTypeNumber -> SqlServerType.Bit.vendorTypeNumber

            // Unicode
            JDBCType.NCHAR.vendorTypeNumber -> SqlServerType.NChar.vendorTypeNumber
            JDBCType.NVARCHAR.vendorTypeNumber -> SqlServerType.NVarChar.vendorTypeNumber
            JDBCType.LONGNVARCHAR.vendorTypeNumber -> SqlServerType.NText.vendorTypeNumber
            // NCLOB comes back as LONGNVARCHAR, because NText translates to that.
            JDBCType.NCLOB.vendorTypeNumber -> SqlServerType.NText.vendorTypeNumber

            // xml
            JDBCType.SQLXML.vendorTypeNumber -> SqlServerType.Xml.vendorTypeNumber

            // date time offset
            JDBCType.TIME_WITH_TIMEZONE.vendorTypeNumber -> SqlServerType.DateTimeOffset.vendorTypeNumber
            // Both time-zone codes translate back as `JDBCTypeExt.DateTimeOffset`, not as the
            // standard code that was passed in.
            JDBCType.TIMESTAMP_WITH_TIMEZONE.vendorTypeNumber -> SqlServerType.DateTimeOffset.vendorTypeNumber

            // OTHER maps to Variant and Variant maps back to OTHER, so this pair round-trips
            // unchanged.
            JDBCType.OTHER.vendorTypeNumber -> SqlServerType.Variant.vendorTypeNumber

            // null type
            JDBCType.NULL.vendorTypeNumber -> SqlServerType.VarChar.vendorTypeNumber

            // custom native type
            JDBCTypeExt.DateTimeOffset.vendorTypeNumber -> SqlServerType.DateTimeOffset.vendorTypeNumber

            // unsupported
            JDBCType.JAVA_OBJECT.vendorTypeNumber -> throw unsupportedJdbcType(jdbcType)

            // These explicit branches throw exactly as the else branch would; listing them records
            // which standard codes are rejected.
            JDBCType.DISTINCT.vendorTypeNumber -> throw unsupportedJdbcType(jdbcType)
            JDBCType.STRUCT.vendorTypeNumber -> throw unsupportedJdbcType(jdbcType)
            JDBCType.ARRAY.vendorTypeNumber -> throw unsupportedJdbcType(jdbcType)
            JDBCType.REF.vendorTypeNumber -> throw unsupportedJdbcType(jdbcType)
            JDBCType.DATALINK.vendorTypeNumber -> throw unsupportedJdbcType(jdbcType)
            JDBCType.ROWID.vendorTypeNumber -> throw unsupportedJdbcType(jdbcType)
            JDBCType.REF_CURSOR.vendorTypeNumber -> throw unsupportedJdbcType(jdbcType)
            else -> throw unsupportedJdbcType(jdbcType)
        }
    }
}
