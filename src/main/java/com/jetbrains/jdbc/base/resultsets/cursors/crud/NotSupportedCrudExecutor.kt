/*
 * Stands in for cursors that cannot change rows. Insert, update and delete all throw the exception
 * built by resultSetOperationIsNotSupported, and they never touch the cursor or the row.
 * isSupported returns false, so callers can check it before trying any of these operations.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.crud

import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported

object NotSupportedCrudExecutor : ICursorCrudExecutor {
    override fun insertRow(remoteCursor: IRemoteCursor, state: CursorState, row: IResultSetRow): CursorCrudResult = throw resultSetOperationIsNotSupported()
    override fun updateRow(remoteCursor: IRemoteCursor, state: CursorState, row: IResultSetRow): Unit = throw resultSetOperationIsNotSupported()
    override fun deleteRow(remoteCursor: IRemoteCursor, state: CursorState, row: IResultSetRow): CursorCrudResult = throw resultSetOperationIsNotSupported()

    override fun isSupported(): Boolean =
        false
}
