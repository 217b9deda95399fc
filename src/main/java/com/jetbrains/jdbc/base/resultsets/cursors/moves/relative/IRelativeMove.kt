/*
 * Strategy for a move by a number of steps, with the same three cases as the other moves plus a
 * steps argument. Through ICursorOperation it also inherits isSupported, which is true unless
 * overridden.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.relative

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.cursors.moves.ICursorOperation

interface IRelativeMove : ICursorOperation {
    fun beforeFirst(remoteCursor: IRemoteCursor, steps: Int, state: CursorState): CursorMoveResult
    fun afterLast(remoteCursor: IRemoteCursor, steps: Int, state: CursorState): CursorMoveResult
    fun inResultSet(remoteCursor: IRemoteCursor, steps: Int, state: CursorState): CursorMoveResult
}
