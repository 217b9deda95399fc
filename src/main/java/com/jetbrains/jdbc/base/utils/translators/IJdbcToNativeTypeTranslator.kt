package com.jetbrains.jdbc.base.utils.translators

import java.sql.SQLType

/**
 * Translates between java.sql.Types codes and the database's native type numbers.
 */
interface IJdbcToNativeTypeTranslator {
    fun fromJdbcToNative(jdbcType: Int): SQLType
    fun fromNativeToJdbc(nativeType: Int): SQLType
}
