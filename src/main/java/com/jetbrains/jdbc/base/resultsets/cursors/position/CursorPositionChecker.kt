package com.jetbrains.jdbc.base.resultsets.cursors.position

import com.jetbrains.jdbc.base.resultsets.cursors.CursorPosition
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState

/**
 * Reads the position of a cursor whose rowsCount is the total row count. As in JDBC, a result set
 * without rows is neither before the first nor after the last row.
 */
object CursorPositionChecker : ICursorPositionChecker {
    override fun isBeforeFirst(state: CursorState): Boolean =
            state.rowsCount > 0 && state.position == CursorPosition.BeforeFirst.value

    override fun isAfterLast(state: CursorState): Boolean =
            state.rowsCount > 0 && state.position == CursorPosition.AfterLast.value

    override fun isFirst(state: CursorState): Boolean = state.position == 1

    override fun isLast(state: CursorState): Boolean = state.rowsCount > 0 && state.position == state.rowsCount

    /**
     * Both positions outside the rows give 0, meaning no current row.
     */
    override fun getRow(state: CursorState): Int = if (state.position < 0) 0 else state.position
}
