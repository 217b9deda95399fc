/*
 * Re-reads rows from the remote cursor without changing the cursor's position; with no current
 * row, before the first or after the last, it throws noCurrentRow instead.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.refresh

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.utils.exceptions.noCurrentRow

object RefreshMove : IRefreshMove {

    override fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        throw noCurrentRow()
    }

    override fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        throw noCurrentRow()
    }

    override fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        return fetchRefresh(remoteCursor, state.fetchWindow.position, state.position)
    }

    private fun fetchRefresh(remoteCursor: IRemoteCursor, oldWindowPosition: Int, position: Int): CursorMoveResult {
        val newFetchWindow = remoteCursor.fetchRefresh()
        // next() sets the new window on its first row, so moving oldWindowPosition - 1 forward
        // returns to the old index: old window position 3 gives 1 after next() and 3 after two
        // steps.
        val hasMoreRows = newFetchWindow.next().reachedDestination()
        // restore the row the old window pointed at
        newFetchWindow.moveForward(oldWindowPosition - 1)
        return CursorMoveResult(hasMoreRows, position, newFetchWindow)
    }
}
