/*
 * Checks how AbsoluteMove, built from the beforeFirst, first, last and relative moves, turns an
 * absolute row number into a move. CursorState is given a row count, a current position and a
 * window, and position -1 means before the first row while -2 means after the last. The fetches
 * recorded by FakeRemoteCursor show which moves reached the remote side.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves.absolute

import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.cursors.moves.FakeFetchWindow
import com.jetbrains.jdbc.base.resultsets.cursors.moves.FakeRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.beforeFirst.BeforeFirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.first.FirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.last.LastMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.relative.RelativeMove
import com.jetbrains.jdbc.base.resultsets.models.windows.EmptyFetchWindow
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class AbsoluteMoveTest {
    /**
     * The four moves are passed in, and the special targets are expected to go to them.
     */
    private val move = AbsoluteMove(BeforeFirstMove, FirstMove, LastMove, RelativeMove)

    @Test
    fun `a positive target from a row is a relative move`() {
        val remote = FakeRemoteCursor(10)
        // Row 3 of a window holding rows 1..10: row 7 is reached inside the window.
        val result = move.inResultSet(remote, 7, CursorState(10, 3, FakeFetchWindow(10, position = 3)))
        // An empty fetch list shows that the move from row 3 to row 7 stayed inside the window.
        assertEquals(listOf<String>(), remote.fetches)
        assertEquals(7, result.newCursorPosition)
        assertEquals(7, result.fetchWindow.position)
    }

    @Test
    fun `special targets go to the matching moves`() {
        fun state() = CursorState(10, 3, FakeFetchWindow(10, position = 3))
        val remote = FakeRemoteCursor(10)
        // Target 0 gives the before-first position, -1, and costs one beforeFirst fetch.
        assertEquals(-1, move.inResultSet(remote, 0, state()).newCursorPosition)
        assertEquals(listOf("beforeFirst"), remote.fetches)
        assertEquals(1, move.inResultSet(remote, 1, state()).newCursorPosition)
        // Row 1 lies inside the window, so first() needs no fetch.
        assertEquals(listOf("beforeFirst"), remote.fetches)
        // Target -1 means the last row, which is row 10 of 10.
        assertEquals(10, move.inResultSet(remote, -1, state()).newCursorPosition)
    }

    @Test
    fun `negative targets count back from the last row`() {
        val remote = FakeRemoteCursor(10)
        // From before the first row, -3 is sent unchanged as absolute -3, and the row becomes 10 -
        // 3 + 1 = 8.
        val result = move.beforeFirst(remote, -3, CursorState(10, -1, EmptyFetchWindow()))
        assertEquals(listOf("absolute -3"), remote.fetches)
        assertEquals(8, result.newCursorPosition)
    }

    @Test
    fun `a missed target leaves the cursor on the side it lies`() {
        val state = CursorState(10, -1, EmptyFetchWindow())
        // Row 11 of 10 is past the end, so the empty fetch leaves no rows and position -2. Row -11
        // lies before the start, so that position is -1.
        val past = move.beforeFirst(FakeRemoteCursor(0), 11, state)
        assertFalse(past.hasRows)
        assertEquals(-2, past.newCursorPosition)
        assertEquals(-1, move.afterLast(FakeRemoteCursor(0), -11, state).newCursorPosition)
    }
}
