/*
 * Checks how CursorPositionChecker reads a CursorState's row count and position. The window is
 * left empty because only those two numbers are used here. Position -1 means before the first row
 * and -2 means after the last, and neither counts when there are no rows.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.position

import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.models.windows.EmptyFetchWindow
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CursorPositionCheckerTest {
    private fun state(rowsCount: Int, position: Int) = CursorState(rowsCount, position, EmptyFetchWindow())

    @Test
    fun `the ends count only when there are rows`() {
        assertTrue(CursorPositionChecker.isBeforeFirst(state(3, -1)))
        assertTrue(CursorPositionChecker.isAfterLast(state(3, -2)))
        assertFalse(CursorPositionChecker.isBeforeFirst(state(0, -1)))
        assertFalse(CursorPositionChecker.isAfterLast(state(0, -2)))
        // -2 is after last, so it is not before first even when rows exist.
        assertFalse(CursorPositionChecker.isBeforeFirst(state(3, -2)))
    }

    @Test
    fun `first and last rows follow the position and the row count`() {
        assertTrue(CursorPositionChecker.isFirst(state(3, 1)))
        assertFalse(CursorPositionChecker.isFirst(state(3, 2)))
        assertTrue(CursorPositionChecker.isLast(state(3, 3)))
        assertFalse(CursorPositionChecker.isLast(state(3, 2)))
        // With 0 rows, position 0 is not the last row, even though it equals the row count.
        assertFalse(CursorPositionChecker.isLast(state(0, 0)))
    }

    @Test
    fun `the row number is 0 outside the rows`() {
        assertEquals(2, CursorPositionChecker.getRow(state(3, 2)))
        // Before first and after last both report row 0, as ResultSet.getRow does when the cursor
        // is not on a row.
        assertEquals(0, CursorPositionChecker.getRow(state(3, -1)))
        assertEquals(0, CursorPositionChecker.getRow(state(3, -2)))
    }
}
