/*
 * Steps the cursor back one row, inside the local fetch window when possible and otherwise through
 * a new window from the remote cursor. Each branch returns whether a row is current, the new
 * position and the window to keep.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.previous

import com.jetbrains.jdbc.base.resultsets.cursors.CursorPosition
import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState

object PreviousMove : IPreviousMove {

    override fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        return CursorMoveResult(false, CursorPosition.BeforeFirst.value, state.fetchWindow)
    }

    override fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        return fetchLast(remoteCursor, state.rowsCount)
    }

    override fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        val fetchWindow = state.fetchWindow
        var position = state.position

        val result = fetchWindow.previous()
        if (result.reachedDestination()) {
            position--
            return CursorMoveResult(true, position, fetchWindow)
        }
        return fetchPrevious(remoteCursor, position)
    }

    private fun fetchPrevious(remoteCursor: IRemoteCursor, position: Int): CursorMoveResult {
        // Reached only when the window has no earlier row; next() puts the fresh window on its
        // first row, and no row there leaves the cursor before the first row.
        val fetchWindow = remoteCursor.fetchBackward(-1)
        val hasMoreRows = fetchWindow.next().reachedDestination()
        val newPosition = if (hasMoreRows) position - 1 else CursorPosition.BeforeFirst.value
        return CursorMoveResult(hasMoreRows, newPosition, fetchWindow)
    }

    private fun fetchLast(remoteCursor: IRemoteCursor, rowsCount: Int): CursorMoveResult {
        val fetchWindow = remoteCursor.fetchLast()
        val hasMoreRows = fetchWindow.last().reachedDestination()
        // An empty last window means no rows, so the cursor stays after the last row.
        val newPosition = if (hasMoreRows) rowsCount else CursorPosition.AfterLast.value
        return CursorMoveResult(hasMoreRows, newPosition, fetchWindow)
    }
}
