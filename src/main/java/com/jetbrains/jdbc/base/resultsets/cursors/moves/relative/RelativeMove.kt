package com.jetbrains.jdbc.base.resultsets.cursors.moves.relative

import com.jetbrains.jdbc.base.resultsets.cursors.CursorPosition
import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.utils.exceptions.noCurrentRow

object RelativeMove : IRelativeMove {

    /**
     * Relative moves are defined only from a current row. From before-first or after-last they
     * throw noCurrentRow().
     */
    override fun beforeFirst(remoteCursor: IRemoteCursor, steps: Int, state: CursorState): CursorMoveResult {
        throw noCurrentRow()
    }

    override fun afterLast(remoteCursor: IRemoteCursor, steps: Int, state: CursorState): CursorMoveResult {
        throw noCurrentRow()
    }

    override fun inResultSet(remoteCursor: IRemoteCursor, steps: Int, state: CursorState): CursorMoveResult {
        val fetchWindow = state.fetchWindow
        var position = state.position


        // Zero steps keeps the row and window as they are, without a remote call.
        if (steps == 0) {
            return CursorMoveResult(true, position, fetchWindow)
        }
        if (steps > 0) {
            // Read before the move: a miss resets the window position to 0.
            val windowPosition = fetchWindow.position
            val result = fetchWindow.moveForward(steps)
            if (result.reachedDestination()) {
                // When the window can serve the move itself, the absolute position shifts by
                // exactly steps.
                position += steps
                return CursorMoveResult(true, position, fetchWindow)
            }
            // The remote scroll counts from the window's first row, as in the backward case, so it
            // is the window position minus one plus steps. For example, window position 4 with 3
            // steps scrolls 6.
            return fetchForward(remoteCursor, position, steps, windowPosition - 1 + steps)
        } else { //steps < 0
            val result = fetchWindow.moveBackward(steps)
            if (result.reachedDestination()) {
                position += steps
                return CursorMoveResult(true, position, fetchWindow)
            }
            // The steps still missing already count from the window's first row: window position
            // 2 with -3 steps scrolls -2.
            return fetchBackward(remoteCursor, position, steps, result.stepsLeftToReachDestination)
        }
    }

    private fun fetchForward(
        remoteCursor: IRemoteCursor,
        position: Int,
        stepsFromCurrentPosition: Int,
        stepsToScroll: Int
    ): CursorMoveResult {
        val fetchWindow = remoteCursor.fetchForward(stepsToScroll)
        val hasMoreRows = fetchWindow.next().reachedDestination()
        // An empty refetched window means the move passed the last row, leaving the cursor
        // AfterLast.
        val newPosition = if (hasMoreRows) position + stepsFromCurrentPosition else CursorPosition.AfterLast.value
        return CursorMoveResult(hasMoreRows, newPosition, fetchWindow)
    }

    private fun fetchBackward(
        remoteCursor: IRemoteCursor,
        position: Int,
        stepsFromCurrentPosition: Int,
        stepsToScroll: Int
    ): CursorMoveResult {
        val fetchWindow = remoteCursor.fetchBackward(stepsToScroll)
        val hasMoreRows = fetchWindow.next().reachedDestination()
        // An empty refetched window means the move passed the first row, leaving the cursor
        // BeforeFirst.
        val newPosition = if (hasMoreRows) position + stepsFromCurrentPosition else CursorPosition.BeforeFirst.value
        return CursorMoveResult(hasMoreRows, newPosition, fetchWindow)
    }
}
