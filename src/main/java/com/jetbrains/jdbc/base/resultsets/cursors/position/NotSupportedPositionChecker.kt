/*
 * Implements ICursorPositionChecker so that each position query fails with the exception built by
 * resultSetOperationIsNotSupported instead of giving an answer. It keeps no state and never reads
 * the CursorState it is given.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.position

import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported

/**
 * Used where the cursor cannot tell its position: every call throws, whatever the state.
 */
object NotSupportedPositionChecker : ICursorPositionChecker {
    /**
     * throw is an expression of type Nothing, so it satisfies the Boolean and Int return types
     * without any value being produced.
     */
    override fun isBeforeFirst(state: CursorState): Boolean = throw resultSetOperationIsNotSupported()
    override fun isAfterLast(state: CursorState): Boolean = throw resultSetOperationIsNotSupported()
    override fun isFirst(state: CursorState): Boolean = throw resultSetOperationIsNotSupported()
    override fun isLast(state: CursorState): Boolean = throw resultSetOperationIsNotSupported()
    override fun getRow(state: CursorState): Int = throw resultSetOperationIsNotSupported()
}
