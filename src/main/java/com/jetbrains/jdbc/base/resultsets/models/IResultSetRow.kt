package com.jetbrains.jdbc.base.resultsets.models

/**
 * One received row: its columns and its ResultSetRowStatus flags.
 */
interface IResultSetRow {
    fun getColumns(): List<IResultSetColumn>
    fun clearPendingValues()
    fun markAsNeedsRefresh()
    fun markAsRefreshed()
    fun markAsDeleted()
    fun isDeleted(): Boolean
    fun isUpdated(): Boolean
    fun isInserted(): Boolean
    fun needsRefresh(): Boolean
    fun getColumn(name: String): IResultSetColumn
    /**
     * The index is 1-based.
     */
    fun getColumn(index: Int): IResultSetColumn
    fun getPositionInBatch(): Int
}
