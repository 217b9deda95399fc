/*
 * Moves a cursor to the position before its first row. From after the last row or from inside the
 * result set, it asks the remote cursor to fetch the before-first position. Every path reports no
 * rows and the before-first position.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.beforeFirst

import com.jetbrains.jdbc.base.resultsets.cursors.CursorPosition
import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState

object BeforeFirstMove : IBeforeFirstMove {

    /**
     * The cursor is already before the first row, so the existing fetch window is returned and the
     * remote cursor is not contacted.
     */
    override fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult =
            CursorMoveResult(
                    hasRows = false,
                    newCursorPosition = CursorPosition.BeforeFirst.value,
                    fetchWindow = state.fetchWindow
            )

    override fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult =
            fetchBeforeFirst(remoteCursor)

    override fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult =
            fetchBeforeFirst(remoteCursor)

    private fun fetchBeforeFirst(remoteCursor: IRemoteCursor): CursorMoveResult {
        val fetchWindow = remoteCursor.fetchBeforeFirst()

        return CursorMoveResult(
                hasRows = false,
                newCursorPosition = CursorPosition.BeforeFirst.value,
                fetchWindow = fetchWindow
        )
    }
}
