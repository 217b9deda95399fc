/*
 * Negative sentinel values mark the cursor before the first row or after the last.
 */
package com.jetbrains.jdbc.base.resultsets.cursors

internal enum class CursorPosition(val value: Int) {
    BeforeFirst(-1),
    AfterLast(-2),
}
