package com.jetbrains.jdbc.sqlserver.parsing

import com.jetbrains.jdbc.base.utils.exceptions.invalidEscapeSyntax
import com.jetbrains.jdbc.base.utils.exceptions.keywordNotSupported

/**
 * Parses the JDBC call escape `{[? =] call name[(args)]}` and turns it into T-SQL
 * `EXEC [? =] name args`, keeping the arguments as written.
 */
object JdbcSyntaxParser {
  /**
   * Escapes that SQL Server reads itself or that the limit translation handles; a statement made
   * of one of them is left as it is.
   */
  private val otherEscapes = setOf("fn", "d", "t", "ts", "oj", "escape", "limit")

  /**
   * Succeeds only when the whole statement is a call escape. Text that does not start with `{` or
   * starts with another known escape is not parsed; a malformed call escape throws
   * invalidEscapeSyntax, and an unknown escape keyword throws keywordNotSupported.
   */
  fun parse(sql: String): ParseResult {
    val scanner = SqlScanner(sql)
    scanner.skipWhitespace()
    if (!scanner.tryRead("{")) return ParseResult(false)
    scanner.skipWhitespace()

    val hasReturnValue = scanner.tryRead("?")
    if (hasReturnValue) {
      scanner.skipWhitespace()
      if (!scanner.tryRead("=")) throw invalidEscapeSyntax()
      scanner.skipWhitespace()
    }

    val keyword = scanner.readWord()
    if (keyword.isEmpty()) throw invalidEscapeSyntax()
    if (!keyword.equals("call", ignoreCase = true)) {
      if (hasReturnValue) throw invalidEscapeSyntax()
      if (keyword.lowercase() in otherEscapes) return ParseResult(false)
      throw keywordNotSupported(keyword)
    }
    scanner.skipWhitespace()

    val nameStart = scanner.pos
    val nameParts = scanner.readName() ?: throw invalidEscapeSyntax()
    if (nameParts.size > 3) throw invalidEscapeSyntax()
    val name = sql.substring(nameStart, scanner.pos)
    scanner.skipWhitespace()

    val arguments = if (scanner.tryRead("(")) readArguments(scanner) else ""
    scanner.skipWhitespace()
    if (!scanner.tryRead("}")) throw invalidEscapeSyntax()
    scanner.skipWhitespace()
    if (!scanner.atEnd) throw invalidEscapeSyntax()

    val nativeSql = buildString {
      append("EXEC ")
      if (hasReturnValue) append("? = ")
      append(name)
      if (arguments.isNotEmpty()) append(' ').append(arguments)
    }
    return ParseResult(true, nativeSql, toFullyQualifiedName(nameParts), hasReturnValue)
  }

  /**
   * Reads up to the `)` that closes the argument list and returns the trimmed text between.
   * Parentheses inside literals, quoted names and comments do not count.
   */
  private fun readArguments(scanner: SqlScanner): String {
    val start = scanner.pos
    var depth = 1
    while (true) {
      if (scanner.atEnd) throw invalidEscapeSyntax()
      val next = skipLiteralOrComment(scanner.sql, scanner.pos)
      if (next != scanner.pos) {
        scanner.pos = next
        continue
      }
      when (scanner.sql[scanner.pos]) {
        '(' -> depth++
        ')' -> if (--depth == 0) break
      }
      scanner.pos++
    }
    val arguments = scanner.sql.substring(start, scanner.pos).trim()
    scanner.pos++
    return arguments
  }
}
