package com.jetbrains.jdbc.base.statements

import com.jetbrains.jdbc.base.models.RdParsedStatement

/**
 * Turns the SQL given to prepareStatement/prepareCall into native SQL with its parameter positions,
 * and the SQL given to a plain statement into native SQL.
 */
interface IStatementParser {
    fun parseSqlWithParams(sql: String): RdParsedStatement

    fun translateSql(sql: String): String
}
