/*
 * Declares a set converter whose only target type is JDBC NULL, using the SQL Server translator
 * for type numbers.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import java.sql.JDBCType
import java.sql.SQLType

object SetNullConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
    override val to: List<SQLType>
        get() = listOf(JDBCType.NULL)
}
