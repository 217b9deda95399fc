/*
 * Strategy for the move to the next row, with three methods named for where the cursor stands.
 * Each takes the remote cursor and CursorState and returns a CursorMoveResult.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.next

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState

interface INextMove {
    fun beforeFirst(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult
    fun afterLast(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult
    fun inResultSet(remoteCursor: IRemoteCursor, state: CursorState): CursorMoveResult
}
