package com.jetbrains.jdbc.base.resultsets.cursors.moves

/**
 * A cursor strategy that may stand in for a missing operation; such a stand-in reports false.
 */
interface ICursorOperation {
    fun isSupported(): Boolean = true
}
