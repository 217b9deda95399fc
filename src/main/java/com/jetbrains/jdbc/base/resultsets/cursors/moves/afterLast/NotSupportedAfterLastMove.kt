/*
 * Rejects moves past the last row for cursors that cannot perform them. Each of the three entry
 * points throws the exception from resultSetOperationIsNotSupported before any remote fetch,
 * whatever the cursor's current place.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.afterLast

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported

object NotSupportedAfterLastMove : IAfterLastMove {

    override fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult =
            throw resultSetOperationIsNotSupported()

    override fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult =
            throw resultSetOperationIsNotSupported()

    override fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult =
            throw resultSetOperationIsNotSupported()
}
