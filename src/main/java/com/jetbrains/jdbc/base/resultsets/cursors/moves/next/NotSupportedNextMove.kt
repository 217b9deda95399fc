/*
 * Refuses the move to the next row from every cursor state by throwing the exception built by
 * resultSetOperationIsNotSupported, leaving the remote cursor and state untouched.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.next

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported

/**
 * Fills an INextMove slot with a move that never succeeds and never changes position.
 */
object NotSupportedNextMove : INextMove {

    override fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        throw resultSetOperationIsNotSupported()
    }

    override fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        throw resultSetOperationIsNotSupported()
    }

    override fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        throw resultSetOperationIsNotSupported()
    }
}
