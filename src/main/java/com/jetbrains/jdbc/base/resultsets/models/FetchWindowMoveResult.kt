package com.jetbrains.jdbc.base.resultsets.models

/**
 * Result of a move inside a fetch window. On a miss, stepsLeftToReachDestination tells how far the
 * target lies outside the window.
 */
class FetchWindowMoveResult(private val isReached: Boolean, val stepsLeftToReachDestination: Int) {
    fun reachedDestination(): Boolean = isReached

    companion object {
        fun reached(): FetchWindowMoveResult = FetchWindowMoveResult(true, 0)
        fun couldNotReach(stepsLeft: Int): FetchWindowMoveResult = FetchWindowMoveResult(false, stepsLeft)
    }
}
