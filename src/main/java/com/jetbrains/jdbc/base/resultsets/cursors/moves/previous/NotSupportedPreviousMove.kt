/*
 * Implements every previous-row transition as unsupported: whichever position the cursor is in,
 * before the first row, after the last row or on a row, the call throws the exception built by
 * resultSetOperationIsNotSupported and returns no CursorMoveResult.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.previous

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported

object NotSupportedPreviousMove : IPreviousMove {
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
