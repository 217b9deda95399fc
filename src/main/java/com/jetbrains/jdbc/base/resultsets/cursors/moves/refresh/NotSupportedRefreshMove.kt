/*
 * Implements the refresh transition as unsupported: each position throws the exception built by
 * resultSetOperationIsNotSupported, and isSupported returns false.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.refresh

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported

object NotSupportedRefreshMove : IRefreshMove {
    override fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        throw resultSetOperationIsNotSupported()
    }

    override fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        throw resultSetOperationIsNotSupported()
    }

    override fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult {
        throw resultSetOperationIsNotSupported()
    }

    /**
     * The only member here that answers instead of throwing, so support can be checked without
     * catching the exception.
     */
    override fun isSupported() = false
}
