package com.jetbrains.jdbc.base.factories

import com.jetbrains.jdbc.base.models.RdGetResultSetColumn
import com.jetbrains.jdbc.base.models.RdGetResultSetRow
import com.jetbrains.jdbc.base.resultsets.models.IResultSetColumn
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow
import com.jetbrains.jdbc.base.resultsets.models.ResultSetRowMetadata

/**
 * Builds the rows and columns that fetch windows and the insert row hold.
 */
interface IRowsAndColumnsFactory {
    fun createResultSetColumn(rdColumn: RdGetResultSetColumn): IResultSetColumn
    fun createResultSetRow(positionInBatch: Int, row: RdGetResultSetRow, metadata: ResultSetRowMetadata): IResultSetRow
}
