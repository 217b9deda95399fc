/*
 * Declares the calls a cursor makes to the remote side. Each fetch variant asks for a different
 * placement (first, last, next, by steps, an absolute row, refresh, before first, after last) and
 * returns an IFetchWindow. insertRow, updateRow and deleteRow send a request and return nothing,
 * and getMetadata returns the column descriptions.
 */
package com.jetbrains.jdbc.base.resultsets.cursors

import com.jetbrains.jdbc.base.models.RdDeleteRowRequest
import com.jetbrains.jdbc.base.models.RdInsertRowRequest
import com.jetbrains.jdbc.base.models.RdResultSetColumnMetadata
import com.jetbrains.jdbc.base.models.RdUpdateRowRequest
import com.jetbrains.jdbc.base.resultsets.models.windows.IFetchWindow

/**
 * The remote side of a cursor. Each fetch returns the window of rows the backend sends for it.
 */
interface IRemoteCursor {
    fun fetchFirst(): IFetchWindow
    fun fetchLast(): IFetchWindow
    fun fetchForward(stepsToScroll: Int): IFetchWindow
    fun fetchBackward(stepsToScroll: Int): IFetchWindow
    fun fetchNext(): IFetchWindow
    fun fetchAbsolute(rowPosition: Int): IFetchWindow
    fun fetchRefresh(): IFetchWindow
    fun fetchBeforeFirst(): IFetchWindow
    fun fetchAfterLast(): IFetchWindow

    fun insertRow(request: RdInsertRowRequest)
    fun updateRow(request: RdUpdateRowRequest)
    fun deleteRow(request: RdDeleteRowRequest)

    fun getMetadata(): Array<RdResultSetColumnMetadata>
}
