package com.jetbrains.jdbc.sqlserver.parsing

/**
 * Recognizes a native procedure call, `EXEC|EXECUTE [? = | @variable =] name [args]`. The SQL is
 * already T-SQL, so it is kept unchanged as the native SQL.
 */
object TsqlSyntaxParser {
  /**
   * Fails, without throwing, on anything that is not such a call, for example
   * `EXEC ('dynamic sql')` or `EXEC @procedureVariable`.
   */
  fun parse(sql: String): ParseResult {
    val scanner = SqlScanner(sql)
    scanner.skipWhitespace()
    val keyword = scanner.readWord()
    if (!keyword.equals("exec", ignoreCase = true) && !keyword.equals("execute", ignoreCase = true)) {
      return ParseResult(false)
    }
    scanner.skipWhitespace()

    val hasReturnValue = scanner.tryRead("?")
    // The return value goes to a parameter marker or to a variable.
    val hasReturnVariable = !hasReturnValue && scanner.peek() == '@' && scanner.readWord().isNotEmpty()
    if (hasReturnValue || hasReturnVariable) {
      scanner.skipWhitespace()
      if (!scanner.tryRead("=")) return ParseResult(false)
      scanner.skipWhitespace()
    }

    val nameParts = scanner.readName() ?: return ParseResult(false)
    if (nameParts.size > 3) return ParseResult(false)
    val next = scanner.peek()
    if (next != null && !next.isWhitespace() && next != ';' && skipLiteralOrComment(sql, scanner.pos) == scanner.pos) {
      return ParseResult(false)
    }
    return ParseResult(true, sql, toFullyQualifiedName(nameParts), hasReturnValue)
  }
}
