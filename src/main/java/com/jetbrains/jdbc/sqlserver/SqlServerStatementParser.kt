/*
 * Converts SQL text into its native SQL Server form. JdbcSyntaxParser is tried first and
 * TsqlSyntaxParser only when that fails; if both fail, the input text is kept as it is. The chosen
 * text is scanned for parameter positions and then passed through
 * LimitSyntaxParser.translateLimit.
 */
package com.jetbrains.jdbc.sqlserver

import com.jetbrains.jdbc.base.models.RdParsedStatement
import com.jetbrains.jdbc.base.statements.IStatementParser
import com.jetbrains.jdbc.sqlserver.parsing.JdbcSyntaxParser
import com.jetbrains.jdbc.sqlserver.parsing.LimitSyntaxParser
import com.jetbrains.jdbc.sqlserver.parsing.ParametersPositionProvider
import com.jetbrains.jdbc.sqlserver.parsing.TsqlSyntaxParser

object SqlServerStatementParser : IStatementParser {
  override fun parseSqlWithParams(sql: String): RdParsedStatement {
    var parseResult = JdbcSyntaxParser.parse(sql)
    parseResult = if (parseResult.isSuccessful) parseResult else TsqlSyntaxParser.parse(sql)

    return if (parseResult.isSuccessful) {
      // Positions are computed on nativeSql before translateLimit runs, so they index the text as
      // it was before that rewrite.
      val parameterPositions = ParametersPositionProvider.getParameterPositions(parseResult.nativeSql!!)
      RdParsedStatement(
        LimitSyntaxParser.translateLimit(parseResult.nativeSql!!),
        parameterPositions,
        parseResult.procedureName!!,
        parseResult.hasReturnValueSyntax!!
      )
    } else {
      // With neither parser succeeding, there is no procedure name, and the return-value flag is
      // false.
      val parameterPositions = ParametersPositionProvider.getParameterPositions(sql)
      RdParsedStatement(
        LimitSyntaxParser.translateLimit(sql),
        parameterPositions,
        null,
        false
      )
    }
  }

  /**
   * Uses the same parser fallback as parseSqlWithParams, but returns only the rewritten text,
   * without positions or procedure details.
   */
  override fun translateSql(sql: String): String {
    var parseResult = JdbcSyntaxParser.parse(sql)
    parseResult = if (parseResult.isSuccessful) parseResult else TsqlSyntaxParser.parse(sql)
    val commonSyntax: String = if (parseResult.isSuccessful) parseResult.nativeSql!! else sql

    return LimitSyntaxParser.translateLimit(commonSyntax)
  }
}
