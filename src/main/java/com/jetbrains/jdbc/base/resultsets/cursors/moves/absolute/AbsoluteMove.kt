/*
 * Moves a cursor to an absolute row number, picking a path by where the cursor is now. From before
 * the first or after the last row it always does a remote absolute fetch. Inside the result set,
 * targets -1, 0 and 1 and other positive targets go to the injected last, before-first, first and
 * relative moves, and only the remaining negative targets fall back to the absolute fetch.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.absolute

import com.jetbrains.jdbc.base.resultsets.cursors.CursorPosition
import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.cursors.moves.beforeFirst.IBeforeFirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.first.IFirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.last.ILastMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.relative.IRelativeMove

class AbsoluteMove(
        private val beforeFirstMove: IBeforeFirstMove,
        private val firstMove: IFirstMove,
        private val lastMove: ILastMove,
        private val relativeMove: IRelativeMove
) : IAbsoluteMove {

    override fun beforeFirst(remoteCursor: IRemoteCursor, rowPosition: Int, state: CursorState): CursorMoveResult =
            fetchAbsolute(remoteCursor, state.rowsCount, rowPosition)

    override fun afterLast(remoteCursor: IRemoteCursor, rowPosition: Int, state: CursorState): CursorMoveResult =
            fetchAbsolute(remoteCursor, state.rowsCount, rowPosition)

    override fun inResultSet(remoteCursor: IRemoteCursor, rowPosition: Int, state: CursorState): CursorMoveResult =
            when(rowPosition) {
                -1 -> lastMove.inResultSet(remoteCursor, state)
                0 -> beforeFirstMove.inResultSet(remoteCursor, state)
                1 -> firstMove.inResultSet(remoteCursor, state)
                else -> if (rowPosition > 0)
                    // A positive target becomes an offset from the current row: moving to row 7
                    // from row 3 asks for a relative move of 4.
                    relativeMove.inResultSet(remoteCursor, rowPosition - state.position, state)
                else
                    fetchAbsolute(remoteCursor, state.rowsCount, rowPosition)
            }

    private fun fetchAbsolute(remoteCursor: IRemoteCursor, rowsCount: Int, rowPosition: Int): CursorMoveResult {
        val fetchWindow = remoteCursor.fetchAbsolute(rowPosition)
        // The move counts as a success when stepping the returned window once reaches a row.
        val hasMoreRows = fetchWindow.next().reachedDestination()

        // Negative positions count back from the end of the result set
        val newPosition = if (hasMoreRows) {
            // For example, with 10 rows a target of -2 gives 10 - 2 + 1 = 9.
            if (rowPosition > 0) rowPosition else rowsCount + rowPosition + 1
        } else {
            // A miss parks the cursor after the last row for positive targets and before the first
            // row otherwise.
            if (rowPosition > 0) CursorPosition.AfterLast.value else CursorPosition.BeforeFirst.value
        }

        return CursorMoveResult(
                hasRows = hasMoreRows,
                newCursorPosition = newPosition,
                fetchWindow = fetchWindow
        )
    }
}
