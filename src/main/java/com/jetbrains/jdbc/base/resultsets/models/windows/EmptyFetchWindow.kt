package com.jetbrains.jdbc.base.resultsets.models.windows

import com.jetbrains.jdbc.base.resultsets.models.FetchWindowMoveResult
import com.jetbrains.jdbc.base.resultsets.models.FetchWindowMoveResult.Companion.couldNotReach
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow

/**
 * A window without rows and without a remote side. Every move misses, with the steps a finished
 * FetchWindow without rows reports.
 */
class EmptyFetchWindow : IFetchWindow {
    override val position: Int = 0
    override val currentRow: IResultSetRow? = null

    override fun close() {
    }

    override fun next(): FetchWindowMoveResult = moveForward(1)

    override fun previous(): FetchWindowMoveResult = moveBackward(-1)

    override fun last(): FetchWindowMoveResult = couldNotReach(1)

    override fun moveForward(offset: Int): FetchWindowMoveResult = couldNotReach(offset)

    override fun moveBackward(offset: Int): FetchWindowMoveResult = couldNotReach(offset - 1)
}
