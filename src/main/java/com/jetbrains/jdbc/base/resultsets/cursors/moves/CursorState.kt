/*
 * Snapshot of a cursor's row count, position and fetch window, passed into operations.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves

import com.jetbrains.jdbc.base.resultsets.models.windows.IFetchWindow

class CursorState(val rowsCount: Int, val position: Int, val fetchWindow: IFetchWindow)
