/*
 * Checks RelativeMove from row 12, which is window row 2 of rows 11 to 15. Targets inside the
 * window need no fetch. Targets outside it refetch with a step counted from the window's first
 * row. A move from before the first row or after the last throws.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.relative

import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.cursors.moves.FakeFetchWindow
import com.jetbrains.jdbc.base.resultsets.cursors.moves.FakeRemoteCursor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.sql.SQLException

class RelativeMoveTest {
    // Cursor on row 12, which is row 2 of a 5-row window holding rows 11..15.
    private fun state() = CursorState(100, 12, FakeFetchWindow(5, position = 2))

    @Test
    fun `a target inside the window moves there without a fetch`() {
        val remote = FakeRemoteCursor(5)
        // 12 + 3 = 15, which is window row 2 + 3 = 5, still within the 5 rows.
        val result = RelativeMove.inResultSet(remote, 3, state())
        assertEquals(listOf<String>(), remote.fetches)
        assertEquals(15, result.newCursorPosition)
        assertEquals(5, result.fetchWindow.position)
    }

    @Test
    fun `targets past the window scroll from the window's first row`() {
        val forward = FakeRemoteCursor(5)
        // Target 17 is beyond the window's last row, 15, so the fetch scrolls 17 - 11 = 6 from the
        // window's first row.
        val ahead = RelativeMove.inResultSet(forward, 5, state())
        // Row 17 lies 6 rows after row 11.
        assertEquals(listOf("forward 6"), forward.fetches)
        assertTrue(ahead.hasRows)
        assertEquals(17, ahead.newCursorPosition)

        val backward = FakeRemoteCursor(5)
        // Target 9 is 9 - 11 = -2 from the window's first row, and the step is sent with its sign.
        val behind = RelativeMove.inResultSet(backward, -3, state())
        // Row 9 lies 2 rows before row 11.
        assertEquals(listOf("backward -2"), backward.fetches)
        assertEquals(9, behind.newCursorPosition)
    }

    @Test
    fun `an empty refetch leaves the cursor outside the rows`() {
        // If the refetch is empty, a forward move ends at -2 (after last) and a backward move ends
        // at -1 (before first).
        assertEquals(-2, RelativeMove.inResultSet(FakeRemoteCursor(0), 50, state()).newCursorPosition)
        val behind = RelativeMove.inResultSet(FakeRemoteCursor(0), -50, state())
        assertFalse(behind.hasRows)
        assertEquals(-1, behind.newCursorPosition)
    }

    @Test
    fun `outside the rows there is no row to count from`() {
        // Even with a state that sits on row 12, calling the move from the before-first or
        // after-last side throws SQLException.
        assertThrows(SQLException::class.java) { RelativeMove.beforeFirst(FakeRemoteCursor(5), 1, state()) }
        assertThrows(SQLException::class.java) { RelativeMove.afterLast(FakeRemoteCursor(5), -1, state()) }
    }
}
