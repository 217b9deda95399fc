/*
 * Rejects absolute moves for cursors that cannot perform them. Every entry point, whatever the
 * cursor's current place, throws the exception built by resultSetOperationIsNotSupported, so no
 * remote fetch is made and no cursor position is returned.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.absolute

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported

object NotSupportedAbsoluteMove : IAbsoluteMove {

    override fun beforeFirst(remoteCursor: IRemoteCursor, rowPosition: Int, state: CursorState): CursorMoveResult =
            throw resultSetOperationIsNotSupported()

    override fun afterLast(remoteCursor: IRemoteCursor, rowPosition: Int, state: CursorState): CursorMoveResult =
            throw resultSetOperationIsNotSupported()

    override fun inResultSet(remoteCursor: IRemoteCursor, rowPosition: Int, state: CursorState): CursorMoveResult =
            throw resultSetOperationIsNotSupported()
}
