/*
 * Maps a SQL Server native type number to the fully qualified name of the Java class that
 * getObject returns for it. The number is first turned into a SqlServerType, and the when groups
 * the types that share one class.
 */
package com.jetbrains.jdbc.sqlserver

import com.jetbrains.jdbc.base.utils.translators.IJdbcToJavaTypeTranslator
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType

object SqlServerJdbcToJavaTypeTranslator: IJdbcToJavaTypeTranslator {

    /**
     * The class name of what each native type's getObject returns.
     */
    override fun fromNativeToJava(nativeType: Int): String {
        return when (SqlServerType.valueOf(nativeType)) {
            SqlServerType.BigInt -> java.lang.Long::class.java.name
            SqlServerType.Int -> java.lang.Integer::class.java.name
            // TinyInt holds 0 to 255, which does not fit a signed Byte, so it shares Short with
            // SmallInt.
            SqlServerType.SmallInt, SqlServerType.TinyInt -> java.lang.Short::class.java.name
            SqlServerType.Bit -> java.lang.Boolean::class.java.name
            SqlServerType.Float -> java.lang.Double::class.java.name
            SqlServerType.Real -> java.lang.Float::class.java.name
            SqlServerType.Decimal, SqlServerType.Money, SqlServerType.SmallMoney -> java.math.BigDecimal::class.java.name
            SqlServerType.Char, SqlServerType.VarChar, SqlServerType.NChar, SqlServerType.NVarChar,
            SqlServerType.Text, SqlServerType.NText, SqlServerType.Xml -> java.lang.String::class.java.name
            // Timestamp here is the row-version binary type, not a date, so it maps to byte[] and
            // not to java.sql.Timestamp.
            SqlServerType.Binary, SqlServerType.VarBinary, SqlServerType.Image, SqlServerType.Timestamp,
            SqlServerType.Udt -> ByteArray::class.java.name
            SqlServerType.Date -> java.sql.Date::class.java.name
            SqlServerType.Time -> java.sql.Time::class.java.name
            SqlServerType.DateTime, SqlServerType.SmallDateTime, SqlServerType.DateTime2 -> java.sql.Timestamp::class.java.name
            SqlServerType.DateTimeOffset -> java.time.OffsetDateTime::class.java.name
            SqlServerType.UniqueIdentifier -> java.util.UUID::class.java.name
            SqlServerType.Variant -> java.lang.Object::class.java.name
            // Structured has no class, and NotImplementedError is a Kotlin Error, so a catch of
            // Exception does not stop it.
            SqlServerType.Structured -> throw NotImplementedError("Structured types are not supported")
        }
    }
}
