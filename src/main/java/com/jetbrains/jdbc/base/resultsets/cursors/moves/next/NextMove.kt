/*
 * Advances a cursor by one row, using the current fetch window while it still has rows and pulling
 * the following window from the remote cursor when it runs out. Positions count from 1, so each
 * successful move raises the position carried in the result by one.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.next

import com.jetbrains.jdbc.base.resultsets.cursors.CursorPosition
import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.models.windows.IFetchWindow

object NextMove : INextMove {

    override fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        // Position 0 means the first row found becomes position 1.
        return fetchNext(remoteCursor, position = 0)
    }

    /**
     * Already past the end: nothing is fetched and the existing window is handed back unchanged.
     */
    override fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        return CursorMoveResult(false, CursorPosition.AfterLast.value, state.fetchWindow)
    }

    override fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        val fetchWindow: IFetchWindow = state.fetchWindow
        var position = state.position

        val result = fetchWindow.next()

        if (result.reachedDestination()) {
            position++
            return CursorMoveResult(true, position, fetchWindow)
        }

        // The window is used up; with position 50, a row in the next fetched window becomes
        // position 51.
        return fetchNext(remoteCursor, position)
    }

    private fun fetchNext(remoteCursor: IRemoteCursor, position: Int): CursorMoveResult {
        val fetchWindow = remoteCursor.fetchNext()
        val hasMoreRows = fetchWindow.next().reachedDestination()
        val newPosition = if (hasMoreRows) position + 1 else CursorPosition.AfterLast.value

        return CursorMoveResult(hasMoreRows, newPosition, fetchWindow)
    }
}
