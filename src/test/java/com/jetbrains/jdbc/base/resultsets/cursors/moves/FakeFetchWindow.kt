/*
 * A window of size rows that tracks only a 1-based position, so cursor moves can be tested without
 * rows. Positions run from 1 to size, and 0 means not on a row. Every move that lands outside the
 * window resets the position to 0 and reports how many steps are left beyond it.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves

import com.jetbrains.jdbc.base.resultsets.models.FetchWindowMoveResult
import com.jetbrains.jdbc.base.resultsets.models.FetchWindowMoveResult.Companion.couldNotReach
import com.jetbrains.jdbc.base.resultsets.models.FetchWindowMoveResult.Companion.reached
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow
import com.jetbrains.jdbc.base.resultsets.models.windows.IFetchWindow

/**
 * A finished window of `size` rows that moves by FetchWindow's rules, without rows to read.
 */
class FakeFetchWindow(private val size: Int, override var position: Int = 0) : IFetchWindow {
    override val currentRow: IResultSetRow? = null

    override fun close() {}
    override fun next() = moveForward(1)
    override fun previous() = moveBackward(-1)
    /**
     * On an empty window, last misses with 1 step left; otherwise it lands on row size.
     */
    override fun last(): FetchWindowMoveResult = if (size == 0) miss(1) else hit(size)

    override fun moveForward(offset: Int): FetchWindowMoveResult {
        val target = position + offset
        // Example: size 5, position 4 and offset 3 give target 7, a miss with 2 steps left past
        // the end.
        return if (target > size) miss(target - size) else hit(target)
    }

    /**
     * The offset is negative here, as previous passes -1. Example: position 2 and offset -3 give
     * target -1, a miss with -2 steps counted from the window's first row.
     */
    override fun moveBackward(offset: Int): FetchWindowMoveResult {
        val target = position + offset
        return if (target <= 0) miss(target - 1) else hit(target)
    }

    private fun hit(target: Int): FetchWindowMoveResult {
        position = target
        return reached()
    }

    private fun miss(stepsLeft: Int): FetchWindowMoveResult {
        position = 0
        return couldNotReach(stepsLeft)
    }
}
