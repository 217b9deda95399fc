package com.jetbrains.jdbc.sqlserver.parsing

import com.jetbrains.jdbc.base.utils.exceptions.invalidEscapeSyntax
import com.jetbrains.jdbc.base.utils.exceptions.keywordNotSupported

/**
 * Translates the JDBC limit escape `{limit rows [offset skipped]}` into T-SQL
 * `OFFSET skipped ROWS FETCH NEXT rows ROWS ONLY`, in place, so `?` markers keep their order.
 */
object LimitSyntaxParser {
  /**
   * Returns the SQL unchanged when it holds no limit escape outside literals and comments. T-SQL
   * allows OFFSET only after ORDER BY, so `ORDER BY (SELECT NULL)` is put in front when the
   * query level of the escape has no ORDER BY. A malformed limit escape throws
   * invalidEscapeSyntax.
   */
  fun translateLimit(sql: String): String {
    val result = StringBuilder()
    // One entry per open parenthesis level: whether an ORDER BY was seen on that level.
    val orderBySeen = mutableListOf(false)
    var copiedUpTo = 0
    var i = 0
    while (i < sql.length) {
      val next = skipLiteralOrComment(sql, i)
      if (next != i) {
        i = next
        continue
      }
      val c = sql[i]
      when {
        c == '(' -> orderBySeen.add(false)
        c == ')' -> if (orderBySeen.size > 1) orderBySeen.removeAt(orderBySeen.size - 1)
        c == ';' -> orderBySeen[orderBySeen.size - 1] = false
        c == '{' -> {
          val scanner = SqlScanner(sql, i + 1)
          scanner.skipWhitespace()
          if (scanner.readWord().equals("limit", ignoreCase = true)) {
            result.append(sql, copiedUpTo, i)
            if (!orderBySeen.last()) result.append("ORDER BY (SELECT NULL) ")
            result.append(readLimit(scanner))
            copiedUpTo = scanner.pos
            i = scanner.pos
            continue
          }
        }
        isIdentifierStart(c) && (i == 0 || !isIdentifierPart(sql[i - 1])) -> {
          val scanner = SqlScanner(sql, i)
          val word = scanner.readWord()
          if (word.equals("order", ignoreCase = true)) {
            scanner.skipWhitespace()
            if (scanner.readWord().equals("by", ignoreCase = true)) orderBySeen[orderBySeen.size - 1] = true
          }
          i += word.length
          continue
        }
      }
      i++
    }
    if (copiedUpTo == 0) return sql
    return result.append(sql, copiedUpTo, sql.length).toString()
  }

  /**
   * Reads `rows [offset skipped]}` after the limit keyword, leaving the scanner past the `}`.
   */
  private fun readLimit(scanner: SqlScanner): String {
    scanner.skipWhitespace()
    val rows = scanner.readNumberOrMarker()
    if (rows.isEmpty()) throw invalidEscapeSyntax()
    scanner.skipWhitespace()
    var offset = "0"
    if (scanner.peek() != '}') {
      if (!scanner.readWord().equals("offset", ignoreCase = true)) throw invalidEscapeSyntax()
      scanner.skipWhitespace()
      offset = scanner.readNumberOrMarker()
      if (offset.isEmpty()) throw invalidEscapeSyntax()
      // T-SQL puts the offset before the row count, which would swap two markers' values.
      if (rows == "?" && offset == "?") throw keywordNotSupported("offset ?")
      scanner.skipWhitespace()
    }
    if (!scanner.tryRead("}")) throw invalidEscapeSyntax()
    return "OFFSET $offset ROWS FETCH NEXT $rows ROWS ONLY"
  }
}
