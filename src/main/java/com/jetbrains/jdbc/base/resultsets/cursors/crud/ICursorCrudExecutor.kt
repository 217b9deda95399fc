/*
 * Defines how rows are inserted, updated and deleted through a remote cursor, given the current
 * cursor state and the row. Insert and delete return the resulting row count, while update returns
 * nothing.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.crud

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.cursors.moves.ICursorOperation
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow

interface ICursorCrudExecutor : ICursorOperation {
    fun insertRow(remoteCursor: IRemoteCursor, state: CursorState, row: IResultSetRow): CursorCrudResult
    fun updateRow(remoteCursor: IRemoteCursor, state: CursorState, row: IResultSetRow)
    fun deleteRow(remoteCursor: IRemoteCursor, state: CursorState, row: IResultSetRow): CursorCrudResult
}
