/*
 * Moves a cursor past its last row. From before the first row or from inside the result set, it
 * asks the remote cursor to fetch the after-last position. When the cursor is already there, it
 * makes no remote call. Every path reports no rows and the after-last position.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.afterLast

import com.jetbrains.jdbc.base.resultsets.cursors.CursorPosition
import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState

object AfterLastMove : IAfterLastMove {

    override fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult =
            fetchAfterLast(remoteCursor)

    /**
     * The cursor is already after the last row, so the current fetch window is kept and no remote
     * fetch happens.
     */
    override fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult =
            CursorMoveResult(
                    hasRows = false,
                    newCursorPosition = CursorPosition.AfterLast.value,
                    fetchWindow = state.fetchWindow
            )

    override fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult =
            fetchAfterLast(remoteCursor)

    private fun fetchAfterLast(remoteCursor: IRemoteCursor): CursorMoveResult {
        val fetchWindow = remoteCursor.fetchAfterLast()

        return CursorMoveResult(
                hasRows = false,
                newCursorPosition = CursorPosition.AfterLast.value,
                fetchWindow = fetchWindow
        )
    }
}
