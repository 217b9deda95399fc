/*
 * Strategy for refreshing the current row, with the same three cases as the other moves. Through
 * ICursorOperation it inherits isSupported, which is true unless an implementation overrides it,
 * so callers can ask before moving.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.refresh

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.cursors.moves.ICursorOperation

interface IRefreshMove : ICursorOperation {
    fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult
    fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult
    fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult
}
