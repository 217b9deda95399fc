package com.jetbrains.jdbc.base.resultsets.cursors.position

import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState

/**
 * Answers the JDBC position questions from the cursor state.
 */
interface ICursorPositionChecker {
    fun isBeforeFirst(state: CursorState): Boolean
    fun isAfterLast(state: CursorState): Boolean
    fun isFirst(state: CursorState): Boolean
    fun isLast(state: CursorState): Boolean
    fun getRow(state: CursorState): Int
}
