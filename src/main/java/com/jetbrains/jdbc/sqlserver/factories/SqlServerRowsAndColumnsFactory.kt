/*
 * Builds the generic row and column objects that make up a SQL Server result set. Every column
 * receives the same ValueGetter and ValueSetter that SqlServerFactory owns, so values are
 * converted the same way as in parameters.
 */
package com.jetbrains.jdbc.sqlserver.factories

import com.jetbrains.jdbc.base.conversions.get.ValueGetter
import com.jetbrains.jdbc.base.conversions.set.ValueSetter
import com.jetbrains.jdbc.base.factories.IRowsAndColumnsFactory
import com.jetbrains.jdbc.base.models.RdGetResultSetColumn
import com.jetbrains.jdbc.base.models.RdGetResultSetRow
import com.jetbrains.jdbc.base.resultsets.models.IResultSetColumn
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow
import com.jetbrains.jdbc.base.resultsets.models.ResultSetColumn
import com.jetbrains.jdbc.base.resultsets.models.ResultSetRow
import com.jetbrains.jdbc.base.resultsets.models.ResultSetRowMetadata

class SqlServerRowsAndColumnsFactory(
        private val valueGetter: ValueGetter,
        private val valueSetter: ValueSetter) : IRowsAndColumnsFactory
{
    override fun createResultSetColumn(rdColumn: RdGetResultSetColumn): IResultSetColumn {
        return ResultSetColumn(rdColumn, valueGetter, valueSetter)
    }

    // The row receives this factory along with its position in the batch and the shared row
    // metadata.
    override fun createResultSetRow(positionInBatch: Int, row: RdGetResultSetRow, metadata: ResultSetRowMetadata): IResultSetRow {
        return ResultSetRow(positionInBatch, row, metadata, this)
    }
}
