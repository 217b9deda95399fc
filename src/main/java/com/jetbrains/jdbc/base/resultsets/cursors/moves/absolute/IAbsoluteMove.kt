/*
 * Strategy for an absolute move, with one method per starting place, named beforeFirst, afterLast
 * and inResultSet. Each gets the remote cursor, the target rowPosition and the CursorState, and
 * returns a CursorMoveResult.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.absolute

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState

interface IAbsoluteMove {
    fun beforeFirst(remoteCursor: IRemoteCursor, rowPosition: Int, state: CursorState): CursorMoveResult
    fun afterLast(remoteCursor: IRemoteCursor, rowPosition: Int, state: CursorState): CursorMoveResult
    fun inResultSet(remoteCursor: IRemoteCursor, rowPosition: Int, state: CursorState): CursorMoveResult
}
