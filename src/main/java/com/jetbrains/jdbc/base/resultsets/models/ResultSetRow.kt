/*
 * Models one fetched row of a result-set batch: its columns, built once from the transport row
 * through the factory, and an integer of ResultSetRowStatus bit flags seeded from the row's
 * status. Lookup by column name goes through the row metadata to a zero-based index, while lookup
 * by column number is one-based. Each mark operation first drops the pending values staged on
 * every column, then adjusts the flags that the is-queries test.
 */
package com.jetbrains.jdbc.base.resultsets.models

import com.jetbrains.jdbc.base.factories.IRowsAndColumnsFactory
import com.jetbrains.jdbc.base.models.RdGetResultSetRow
import com.jetbrains.jdbc.base.utils.exceptions.columnNotFound
import com.jetbrains.jdbc.base.utils.hasFlag
import com.jetbrains.jdbc.base.utils.removeFlag
import com.jetbrains.jdbc.base.utils.setFlag
import com.jetbrains.jdbc.base.utils.translators.toModel

internal class ResultSetRow(
    private val positionInBatch: Int,
    row: RdGetResultSetRow,
    private val metadata: ResultSetRowMetadata,
    private val rowsAndColumnsFactory: IRowsAndColumnsFactory
) : IResultSetRow {

    /**
     * Kept in the order of row.columns; name lookups index this list with metadata positions, so
     * both must list the columns in the same order.
     */
    private val columns = row.columns.map(rowsAndColumnsFactory::createResultSetColumn)
    /**
     * Holds raw flag bits, so several statuses can be set at the same time.
     */
    private var status = row.status.toModel().value

    override fun getColumns() = columns

    override fun clearPendingValues() {
        for (column in getColumns()) {
            column.clearPendingValue()
        }
    }

    /**
     * Only NeedsRefresh is added; flags such as Updated or Inserted stay set.
     */
    override fun markAsNeedsRefresh() {
        clearPendingValues()
        status = status setFlag ResultSetRowStatus.NeedsRefresh.value
    }

    /**
     * Other flags are kept, so Updated|NeedsRefresh becomes Untouched|Updated.
     */
    override fun markAsRefreshed() {
        clearPendingValues()
        status = status setFlag ResultSetRowStatus.Untouched.value
        status = status removeFlag ResultSetRowStatus.NeedsRefresh.value
    }

    /**
     * NeedsRefresh with Untouched becomes Untouched|Deleted.
     */
    override fun markAsDeleted() {
        clearPendingValues()
        status = status setFlag ResultSetRowStatus.Deleted.value
        status = status removeFlag ResultSetRowStatus.NeedsRefresh.value
    }

    override fun isDeleted() = status hasFlag ResultSetRowStatus.Deleted.value

    override fun isUpdated() = status hasFlag ResultSetRowStatus.Updated.value

    override fun isInserted() = status hasFlag ResultSetRowStatus.Inserted.value

    override fun needsRefresh() = status hasFlag ResultSetRowStatus.NeedsRefresh.value


    override fun getColumn(name: String): IResultSetColumn {
        // The metadata index is zero-based and is used directly on the columns list.
        val index = metadata.getColumnIndex(name)
        if (index == -1) {
            throw columnNotFound(name)
        }
        return getColumns()[index]
    }

    override fun getColumn(index: Int): IResultSetColumn {
        // The index is one-based: 1 maps to element 0, and with three columns both 0 and 4 throw.
        if (index < 1 || index - 1 >= getColumns().size) {
            throw columnNotFound(index)
        }
        return getColumns()[index - 1]
    }

    override fun getPositionInBatch() = positionInBatch
}
