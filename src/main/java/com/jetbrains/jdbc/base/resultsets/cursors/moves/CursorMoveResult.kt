/*
 * Outcome of a cursor move: whether rows exist, the new position and the fetch window.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves

import com.jetbrains.jdbc.base.resultsets.models.windows.IFetchWindow

data class CursorMoveResult(val hasRows: Boolean, val newCursorPosition: Int, val fetchWindow: IFetchWindow)
