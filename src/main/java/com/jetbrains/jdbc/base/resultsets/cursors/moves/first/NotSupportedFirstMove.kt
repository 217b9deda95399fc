/*
 * Refuses the move to the first row from every cursor state by throwing the exception built by
 * resultSetOperationIsNotSupported, so neither the remote cursor nor the state is read.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.first

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported

/**
 * Fills an IFirstMove slot with a move that never succeeds and never changes position.
 */
object NotSupportedFirstMove : IFirstMove {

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
