/*
 * Moves a cursor onto its first row, either by stepping back inside the fetch window it already
 * holds or by asking the remote cursor for the first window. Each path returns a CursorMoveResult
 * holding success, the new position and the window the cursor should keep from then on.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.first

import com.jetbrains.jdbc.base.resultsets.cursors.CursorPosition
import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState

/**
 * From either end the first window is fetched anew. On a row, the move stays in the current window
 * when that window still holds row 1.
 */
object FirstMove : IFirstMove {

    override fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        return fetchFirst(remoteCursor)
    }

    override fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        return fetchFirst(remoteCursor)
    }

    override fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        val fetchWindow = state.fetchWindow
        var position = state.position

        // With position 5 the offset passed is -4, the distance back to row 1.
        val result = fetchWindow.moveBackward(offset = -(position - 1))

        if (result.reachedDestination()) {
            position = 1
            return CursorMoveResult(true, position, fetchWindow)
        }

        // The current window no longer reaches row 1, so it is replaced by one fetched from the
        // start.
        return fetchFirst(remoteCursor)
    }

    private fun fetchFirst(remoteCursor: IRemoteCursor): CursorMoveResult {
        val fetchWindow = remoteCursor.fetchFirst()
        // If next() cannot place the new window on a row, the result set is empty and the cursor
        // ends after the last row.
        val hasMoreRows = fetchWindow.next().reachedDestination()
        val newPosition = if (hasMoreRows) 1 else CursorPosition.AfterLast.value

        return CursorMoveResult(hasMoreRows, newPosition, fetchWindow)
    }
}
