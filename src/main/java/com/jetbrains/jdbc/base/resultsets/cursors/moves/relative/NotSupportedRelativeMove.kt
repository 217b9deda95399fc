/*
 * Implements the relative move as unsupported: for any step count and any position, the call
 * throws the exception built by resultSetOperationIsNotSupported.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.relative

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported

object NotSupportedRelativeMove : IRelativeMove {
    override fun beforeFirst(remoteCursor: IRemoteCursor, steps: Int, state: CursorState): CursorMoveResult {
        throw resultSetOperationIsNotSupported()
    }

    override fun afterLast(remoteCursor: IRemoteCursor, steps: Int, state: CursorState): CursorMoveResult {
        throw resultSetOperationIsNotSupported()
    }

    override fun inResultSet(remoteCursor: IRemoteCursor, steps: Int, state: CursorState): CursorMoveResult {
        throw resultSetOperationIsNotSupported()
    }

    /**
     * Answers false where the moves throw, so support is known without calling one of them.
     */
    override fun isSupported() = false
}
