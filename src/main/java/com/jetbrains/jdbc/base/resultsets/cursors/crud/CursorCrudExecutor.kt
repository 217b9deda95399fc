/*
 * Sends row inserts, updates and deletes to a remote cursor and reports the row count afterwards.
 * Insert and update build their requests from the row's pending column values, while update and
 * delete address the row by its position in the batch.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.crud

import com.jetbrains.jdbc.base.models.RdDeleteRowRequest
import com.jetbrains.jdbc.base.models.RdInsertRowRequest
import com.jetbrains.jdbc.base.models.RdSetResultSetColumn
import com.jetbrains.jdbc.base.models.RdUpdateRowRequest
import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow

object CursorCrudExecutor : ICursorCrudExecutor {
    override fun insertRow(remoteCursor: IRemoteCursor, state: CursorState, row: IResultSetRow): CursorCrudResult {
        val columns: List<RdSetResultSetColumn> = row.getColumnsWithPendingValues()
        remoteCursor.insertRow(RdInsertRowRequest(columns))
        // An insert grows the count by one, so a state with 10 rows gives a result of 11.
        return CursorCrudResult(state.rowsCount + 1)
    }

    override fun updateRow(remoteCursor: IRemoteCursor, state: CursorState, row: IResultSetRow) {
        val columns: List<RdSetResultSetColumn> = row.getColumnsWithPendingValues()
        // Update returns nothing because the row count does not change.
        remoteCursor.updateRow(RdUpdateRowRequest(row.getPositionInBatch(), columns))
    }

    override fun deleteRow(remoteCursor: IRemoteCursor, state: CursorState, row: IResultSetRow): CursorCrudResult {
        remoteCursor.deleteRow(RdDeleteRowRequest(row.getPositionInBatch()))
        // The count from the state is returned unchanged after the delete.
        return CursorCrudResult(state.rowsCount)
    }

    // Collects only the columns that have a pending value, keyed by their index in the row
    private fun IResultSetRow.getColumnsWithPendingValues(): List<RdSetResultSetColumn> {
        val columns = mutableListOf<RdSetResultSetColumn>()
        for (i in this.getColumns().indices) {
            // Columns without a pending value are skipped but keep their row index, so pending
            // values in columns 0 and 2 give entries 0 and 2.
            this.getColumns()[i].getPendingValue()?.let {
                columns += RdSetResultSetColumn(i, it)
            }
        }
        return columns
    }

    override fun isSupported(): Boolean =
        super.isSupported()
}
