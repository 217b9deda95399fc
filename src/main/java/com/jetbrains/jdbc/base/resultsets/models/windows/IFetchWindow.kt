package com.jetbrains.jdbc.base.resultsets.models.windows

import com.jetbrains.jdbc.base.resultsets.models.FetchWindowMoveResult
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow

/**
 * A 1-based view over the rows of one fetch. A move that misses leaves position 0 and no current
 * row.
 */
interface IFetchWindow {
    val position: Int
    val currentRow: IResultSetRow?

    fun close()
    fun next(): FetchWindowMoveResult
    fun previous(): FetchWindowMoveResult
    fun last(): FetchWindowMoveResult
    fun moveForward(offset: Int): FetchWindowMoveResult
    fun moveBackward(offset: Int): FetchWindowMoveResult
}
