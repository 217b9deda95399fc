package com.jetbrains.jdbc.sqlserver.parsing

/**
 * Finds the `?` parameter markers of a statement.
 */
object ParametersPositionProvider {
  /**
   * Returns the 0-based offsets of the markers, in order. A `?` inside a string literal, a quoted
   * name or a comment is not a marker.
   */
  fun getParameterPositions(sql: String): List<Int> {
    val positions = mutableListOf<Int>()
    var i = 0
    while (i < sql.length) {
      val next = skipLiteralOrComment(sql, i)
      if (next != i) {
        i = next
        continue
      }
      if (sql[i] == '?') positions.add(i)
      i++
    }
    return positions
  }
}
