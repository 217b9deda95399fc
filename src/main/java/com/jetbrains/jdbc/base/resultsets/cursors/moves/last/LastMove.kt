/*
 * Moves a cursor onto its last row, whose position is the rowsCount taken from the cursor state,
 * so that count must already be known. Inside the result set it first tries to step forward within
 * the current window; otherwise, as from either end, it fetches the last window from the remote
 * cursor.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.last

import com.jetbrains.jdbc.base.resultsets.cursors.CursorPosition
import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState

object LastMove : ILastMove {

    override fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        return fetchLast(remoteCursor, state.rowsCount)
    }

    override fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        return fetchLast(remoteCursor, state.rowsCount)
    }

    override fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        val fetchWindow = state.fetchWindow

        var position = state.position
        val rowsCount = state.rowsCount

        // With rowsCount 10 and position 3 the window is asked to move 7 rows forward.
        val result = fetchWindow.moveForward(offset = rowsCount - position)

        if (result.reachedDestination()) {
            position = rowsCount
            return CursorMoveResult(true, position, fetchWindow)
        }

        return fetchLast(remoteCursor, rowsCount)
    }

    private fun fetchLast(remoteCursor: IRemoteCursor, rowsCount: Int): CursorMoveResult {
        val fetchWindow = remoteCursor.fetchLast()
        // If the fetched window has no last row, the cursor ends after the last row with a false
        // result.
        val hasMoreRows = fetchWindow.last().reachedDestination()
        val newPosition = if (hasMoreRows) rowsCount else CursorPosition.AfterLast.value

        return CursorMoveResult(hasMoreRows, newPosition, fetchWindow)
    }
}
