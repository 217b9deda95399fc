/*
 * Checks that cursors from SqlServerCursorFactory enforce their JDBC type and concurrency.
 * Forward-only cursors refuse backward and positional calls. Scrollable ones start before the
 * first row. Read-only ones refuse row edits, and an unknown type is refused when the cursor is
 * created. Each test builds a cursor over an empty RdResultSet and matches a failure by the
 * message of the SQLException the shared helpers build.
 */
package com.jetbrains.jdbc.sqlserver.factories

import com.jetbrains.jdbc.base.factories.IRowsAndColumnsFactory
import com.jetbrains.jdbc.base.models.RdGetResultSetColumn
import com.jetbrains.jdbc.base.models.RdGetResultSetRow
import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.resultsets.cursors.Cursor
import com.jetbrains.jdbc.base.resultsets.models.IResultSetColumn
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow
import com.jetbrains.jdbc.base.resultsets.models.ResultSetRowMetadata
import com.jetbrains.jdbc.base.utils.exceptions.noCurrentRow
import com.jetbrains.jdbc.base.utils.exceptions.resultSetIsReadOnly
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported
import com.jetbrains.jdbc.base.utils.exceptions.unknownCursor
import com.jetbrains.rd.util.lifetime.Lifetime
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.function.Executable
import java.sql.ResultSet
import java.sql.SQLException

class SqlServerCursorFactoryTest {
    /**
     * Every row or column request throws, so these tests pass only while cursor creation and the
     * calls under test never build a row or column.
     */
    private val factory = SqlServerCursorFactory(object : IRowsAndColumnsFactory {
        override fun createResultSetColumn(rdColumn: RdGetResultSetColumn): IResultSetColumn = throw UnsupportedOperationException()
        override fun createResultSetRow(positionInBatch: Int, row: RdGetResultSetRow, metadata: ResultSetRowMetadata): IResultSetRow =
            throw UnsupportedOperationException()
    })

    /**
     * Each cursor wraps a fresh, empty RdResultSet under an eternal lifetime. Only the JDBC type
     * and concurrency change between tests.
     */
    private fun cursor(type: Int, concurrency: Int = ResultSet.CONCUR_READ_ONLY): Cursor =
        factory.createCursor(RdResultSet(), type, concurrency, 3, Lifetime.Eternal)

    /**
     * Only the messages are compared: each helper call builds a new SQLException, and SQLException
     * has no value equality.
     */
    private fun assertFails(expected: SQLException, call: Executable) =
        assertEquals(expected.message, assertThrows(SQLException::class.java, call).message)

    @Test
    fun `a forward-only cursor can only go forward`() {
        val cursor = cursor(ResultSet.TYPE_FORWARD_ONLY)
        assertFails(resultSetOperationIsNotSupported()) { cursor.previous() }
        assertFails(resultSetOperationIsNotSupported()) { cursor.absolute(2) }
        // Even asking whether the cursor is before the first row is refused, not just moving
        // backward or to a set row.
        assertFails(resultSetOperationIsNotSupported()) { cursor.isBeforeFirst() }
    }

    @Test
    fun `scrollable cursors know their position`() {
        // With no rows fetched, a scrollable cursor of either sensitivity starts before the first
        // row, at row number 0.
        assertTrue(cursor(ResultSet.TYPE_SCROLL_INSENSITIVE).isBeforeFirst())
        assertEquals(0, cursor(ResultSet.TYPE_SCROLL_SENSITIVE).getRow())
    }

    @Test
    fun `only an updatable cursor takes row edits`() {
        // A read-only cursor refuses the edit with the read-only message, whatever its type.
        assertFails(resultSetIsReadOnly()) { cursor(ResultSet.TYPE_FORWARD_ONLY).moveToInsertRow() }
        // Past the read-only check, the edit fails for want of a current row.
        assertFails(noCurrentRow()) { cursor(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE).deleteRow() }
    }

    @Test
    fun `an unknown cursor type is refused`() {
        // 42 matches none of the JDBC TYPE_ constants, so creation itself throws, and the message
        // must equal the one unknownCursor builds for 42.
        assertFails(unknownCursor(42)) { cursor(42) }
    }
}
