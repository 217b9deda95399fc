/*
 * Checks NextMove. Inside the window it advances one row without a fetch; at the window's end it
 * fetches the next window and keeps numbering; when no rows are left it ends after the last row.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.next

import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.cursors.moves.FakeFetchWindow
import com.jetbrains.jdbc.base.resultsets.cursors.moves.FakeRemoteCursor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class NextMoveTest {
    @Test
    fun `a used-up window is followed by the next one and numbering carries on`() {
        val remote = FakeRemoteCursor(5)
        // Window row 4 of 5 still has row 5 ahead, so the cursor goes from 49 to 50 without
        // fetching.
        val inWindow = NextMove.inResultSet(remote, CursorState(100, 49, FakeFetchWindow(5, position = 4)))
        assertEquals(50, inWindow.newCursorPosition)
        assertEquals(listOf<String>(), remote.fetches)

        // At window row 5 the window is used up, so the new window starts at its row 1 and the
        // cursor moves to 51.
        val result = NextMove.inResultSet(remote, CursorState(100, 50, FakeFetchWindow(5, position = 5)))
        assertEquals(listOf("next"), remote.fetches)
        assertEquals(51, result.newCursorPosition)
        assertEquals(1, result.fetchWindow.position)
    }

    @Test
    fun `no further rows leave the cursor after the last row`() {
        // An empty next fetch gives no rows and position -2, after the last row.
        val result = NextMove.inResultSet(FakeRemoteCursor(0), CursorState(50, 50, FakeFetchWindow(5, position = 5)))
        assertFalse(result.hasRows)
        assertEquals(-2, result.newCursorPosition)
    }
}
