// Stand-in for the real .NET backend, which can't be had: one result set served to the driver from
// an H2 result. The rows are read once; fetch windows follow the driver's moves, and row edits go
// through H2's updatable result set, with the row statuses kept here.
package com.jetbrains.jdbc.stubs.backend

import com.jetbrains.jdbc.base.models.*
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISignal
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.Types

private val XML = ColumnType(25, "xml") { rs, i -> rs.getString(i) }

class StubResultSet(
    private val h2: ResultSet,
    private var fetchSize: Int,
    private val updatable: Boolean,
) {
    val rd = RdResultSet()
    private val md: ResultSetMetaData = h2.metaData
    private val columnCount = md.columnCount
    private val types = (1..columnCount).map { if (isXml(it)) XML else columnType(md.getColumnType(it), md.getColumnTypeName(it)) }
    private val rows = ArrayList<Array<RdGetValueResponse>>()
    private val statuses = ArrayList<RdResultSetRowStatus>()
    private val h2Rows: Int

    // The last window sent: rows start until start + count - 1 (start 0 before the first row).
    // relative(k) starts the next window k rows after this window's first row.
    private var start = 0
    private var count = 0

    init {
        while (h2.next()) readRow(-1)
        h2Rows = rows.size
        (rd.metadata as IOptProperty).set(Array(columnCount) { column(it + 1) })
        rd.next.advise(Lifetime.Eternal) { send(maxOf(1, start + count)) }
        rd.first.advise(Lifetime.Eternal) { send(1) }
        rd.last.advise(Lifetime.Eternal) { send(maxOf(1, rows.size - window() + 1)) }
        rd.relative.advise(Lifetime.Eternal) { send(start + it) }
        rd.absolute.advise(Lifetime.Eternal) { send(if (it > 0) it else if (it < 0) rows.size + it + 1 else 0) }
        rd.refreshRow.advise(Lifetime.Eternal) { refresh() }
        rd.setFetchSize.advise(Lifetime.Eternal) { fetchSize = it }
        (rd.beforeFirst as RdCall).set { _ -> start = 0; count = 0 }
        (rd.afterLast as RdCall).set { _ -> start = rows.size + 1; count = 0 }
        (rd.updateRow as RdCall).set { req -> update(req) }
        (rd.deleteRow as RdCall).set { req -> delete(req) }
        (rd.insertRow as RdCall).set { req -> insert(req) }
    }

    // H2 has no xml type: a character column of a domain named XML stands for one.
    private fun isXml(i: Int): Boolean {
        if (md.getColumnType(i) !in listOf(Types.VARCHAR, Types.CLOB) || md.getTableName(i).isNullOrEmpty()) return false
        val sql = "SELECT DOMAIN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?"
        val connection = h2.statement?.connection ?: return false
        return connection.prepareStatement(sql).use { ps ->
            listOf(md.getSchemaName(i), md.getTableName(i), md.getColumnName(i)).forEachIndexed { n, v -> ps.setString(n + 1, v) }
            ps.executeQuery().use { it.next() && it.getString(1).equals("XML", true) }
        }
    }

    val rowCount get() = rows.size
    val columns get() = columnCount

    private fun window() = if (fetchSize > 0) fetchSize else 100

    private fun readRow(at: Int) {
        val row = Array(columnCount) { types[it].get(h2, it + 1) }
        if (at < 0) { rows += row; statuses += RdResultSetRowStatus.NotTouched } else rows[at] = row
    }

    private fun column(i: Int) = RdResultSetColumnMetadata(
        md.isAutoIncrement(i), md.isCaseSensitive(i), md.isSearchable(i), md.isCurrency(i),
        md.isNullable(i) != ResultSetMetaData.columnNoNulls, md.isSigned(i), md.getColumnDisplaySize(i),
        md.getColumnLabel(i), md.getColumnName(i), md.getSchemaName(i), md.getPrecision(i), md.getScale(i),
        md.getTableName(i), md.getCatalogName(i), types[i - 1].sqlType, types[i - 1].typeName,
        md.isReadOnly(i), md.isWritable(i), md.isDefinitelyWritable(i)
    )

    private fun send(from: Int, size: Int = window()) {
        val window = rd.fetchWindow.value ?: return
        try {
            when {
                from < 1 -> { start = 0; count = 0 }
                from > rows.size -> { start = rows.size + 1; count = 0 }
                else -> { start = from; count = minOf(size, rows.size - from + 1) }
            }
            if (count > 0) {
                val batch = Array(count) { RdGetResultSetRow(rows[start - 1 + it].map(::RdGetResultSetColumn), statuses[start - 1 + it]) }
                (window.rowReceived as ISignal).fire(batch)
            }
            (window.finished as IProperty).set(true)
        } catch (e: Exception) {
            (window.failed as ISignal).fire(e.message ?: e.toString())
        }
    }

    private fun refresh() {
        try {
            for (r in start until start + count) if (r in 1..h2Rows && statuses[r - 1] != RdResultSetRowStatus.Deleted) {
                h2.absolute(r)
                if (updatable) h2.refreshRow()
                readRow(r - 1)
            }
        } catch (e: Exception) {
            rd.fetchWindow.value?.let { (it.failed as ISignal).fire(e.message ?: e.toString()) }
            return
        }
        send(start, count)
    }

    private fun h2Row(positionInBatch: Int): Int {
        if (!updatable) throw expectedFault("The result set is read-only")
        val r = start + positionInBatch - 1
        if (r !in 1..h2Rows) throw expectedFault("Row $r can't be changed through this result set")
        h2 { h2.absolute(r) }
        return r
    }

    private fun update(req: RdUpdateRowRequest) = h2 {
        val r = h2Row(req.positionInBatch)
        for (c in req.columns) updateColumn(h2, c.positionInRow + 1, c.value)
        h2.updateRow()
        readRow(r - 1)
        statuses[r - 1] = RdResultSetRowStatus.Updated
    }

    private fun delete(req: RdDeleteRowRequest) = h2 {
        val r = h2Row(req.positionInBatch)
        h2.deleteRow()
        statuses[r - 1] = RdResultSetRowStatus.Deleted
    }

    // H2 does not show inserted rows in the result, so the row is appended here, its values cast
    // by H2 to the column types.
    private fun insert(req: RdInsertRowRequest) = h2 {
        if (!updatable) throw expectedFault("The result set is read-only")
        h2.moveToInsertRow()
        for (c in req.columns) updateColumn(h2, c.positionInRow + 1, c.value)
        h2.insertRow()
        h2.moveToCurrentRow()
        val values = arrayOfNulls<RdSetValueRequest>(columnCount)
        for (c in req.columns) values[c.positionInRow] = c.value
        val casts = (1..columnCount).joinToString { "CAST(? AS ${declaration(it)})" }
        h2.statement.connection.prepareStatement("SELECT $casts").use { ps ->
            values.forEachIndexed { i, v -> bind(ps, i + 1, v) }
            ps.executeQuery().use { rs ->
                rs.next()
                rows += Array(columnCount) { types[it].get(rs, it + 1) }
                statuses += RdResultSetRowStatus.Inserted
            }
        }
    }

    private fun declaration(i: Int): String {
        val name = md.getColumnTypeName(i)
        return when (name) {
            "NUMERIC", "DECIMAL", "DECFLOAT" -> "$name(${md.getPrecision(i)}, ${md.getScale(i)})"
            "CHARACTER", "BINARY" -> "$name(${md.getPrecision(i)})"
            else -> name
        }
    }

    fun close() {
        runCatching { h2.close() }
    }
}

/**
 * Puts a new result set into the model's map, before the reply that names it, and gives the state
 * that reply carries. [type] is the JDBC type the driver asked for, which is also the cursor type.
 */
fun Backend.register(
    h2: ResultSet, type: Int, fetchSize: Int, fetchDirection: Int, holdability: Int
): RdResultSetInitialState {
    val concurrency = h2 { h2.concurrency }
    val rs = h2 { StubResultSet(h2, fetchSize, concurrency == ResultSet.CONCUR_UPDATABLE) }
    val id = nextResultSetId++
    rs.rd.close.advise(Lifetime.Eternal) {
        rs.close()
        openResultSets.remove(id)
        resultSetMap.remove(id)
    }
    openResultSets[id] = rs
    resultSetMap[id] = rs.rd
    return RdResultSetInitialState(fetchSize, fetchDirection, type, type, concurrency, holdability, rs.columns, rs.rowCount, id)
}
