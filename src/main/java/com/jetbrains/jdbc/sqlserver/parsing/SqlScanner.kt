package com.jetbrains.jdbc.sqlserver.parsing

import com.jetbrains.jdbc.base.models.RdFullyQualifiedName

/**
 * Returns the index just past the string literal, quoted name or comment that starts at [start],
 * or [start] itself when none starts there. An unclosed one runs to the end of the text.
 */
internal fun skipLiteralOrComment(sql: String, start: Int): Int {
  val c = sql[start]
  if (c == '\'' || c == '"' || c == '[') {
    val close = if (c == '[') ']' else c
    var i = start + 1
    while (i < sql.length) {
      if (sql[i] != close) {
        i++
      } else if (i + 1 < sql.length && sql[i + 1] == close) {
        // A doubled closing character stands for itself: 'it''s', "a""b", [a]]b].
        i += 2
      } else {
        return i + 1
      }
    }
    return sql.length
  }
  if (sql.startsWith("--", start)) {
    val lineEnd = sql.indexOf('\n', start)
    return if (lineEnd < 0) sql.length else lineEnd + 1
  }
  if (sql.startsWith("/*", start)) {
    // Block comments nest in T-SQL.
    var depth = 0
    var i = start
    while (i < sql.length) {
      if (sql.startsWith("/*", i)) {
        depth++
        i += 2
      } else if (sql.startsWith("*/", i)) {
        depth--
        i += 2
        if (depth == 0) return i
      } else {
        i++
      }
    }
    return sql.length
  }
  return start
}

internal fun isIdentifierStart(c: Char) = c.isLetter() || c == '_' || c == '#'

internal fun isIdentifierPart(c: Char) = c.isLetterOrDigit() || c == '_' || c == '@' || c == '#' || c == '$'

/**
 * Reads SQL text from left to right for the call and limit parsers.
 */
internal class SqlScanner(val sql: String, var pos: Int = 0) {
  val atEnd: Boolean get() = pos >= sql.length

  fun peek(): Char? = if (atEnd) null else sql[pos]

  fun skipWhitespace() {
    while (!atEnd && sql[pos].isWhitespace()) pos++
  }

  /** Consumes [text] (case-insensitive) when the text continues with it. */
  fun tryRead(text: String): Boolean {
    if (!sql.startsWith(text, pos, ignoreCase = true)) return false
    pos += text.length
    return true
  }

  /** Reads a whole word, such as a keyword; empty when none is there. */
  fun readWord(): String {
    val start = pos
    while (!atEnd && isIdentifierPart(sql[pos])) pos++
    return sql.substring(start, pos)
  }

  /** Reads a run of digits or a single `?` marker; empty when neither is there. */
  fun readNumberOrMarker(): String {
    if (tryRead("?")) return "?"
    val start = pos
    while (!atEnd && sql[pos].isDigit()) pos++
    return sql.substring(start, pos)
  }

  /**
   * Reads a dotted name such as `proc`, `dbo.proc`, `[my db]."my schema".proc` or `db..proc`, and
   * returns its parts without their quotes, or null when no name starts here.
   */
  fun readName(): List<String>? {
    val parts = mutableListOf<String>()
    while (true) {
      val start = pos
      val c = peek()
      val part = when {
        c == '[' || c == '"' -> {
          pos = skipLiteralOrComment(sql, pos)
          // An unclosed quoted name is no name.
          if (sql[pos - 1] != (if (c == '[') ']' else '"') || pos - start < 2) return null
          val close = sql[pos - 1].toString()
          sql.substring(start + 1, pos - 1).replace(close + close, close)
        }
        c != null && isIdentifierStart(c) -> readWord()
        // An empty part stands for the default schema, as in db..proc.
        c == '.' && parts.isNotEmpty() -> ""
        else -> return null
      }
      parts.add(part)
      if (peek() != '.') break
      pos++
    }
    return if (parts.last().isEmpty()) null else parts
  }
}

/** Builds the name from up to three parts: [[database.]schema.]name. */
internal fun toFullyQualifiedName(parts: List<String>): RdFullyQualifiedName = RdFullyQualifiedName(
  parts.last(),
  if (parts.size == 3) parts[0].ifEmpty { null } else null,
  if (parts.size >= 2) parts[parts.size - 2].ifEmpty { null } else null
)
