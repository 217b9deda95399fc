/*
 * Answers every fetch with a new window of windowSize rows at position 0, and appends the call's
 * name and argument to fetches. Tests can therefore assert which fetches a move made and in what
 * order. Row inserts, updates, deletes and metadata throw, though getMetadata is open to override,
 * as ProtocolResultSetTest does.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves

import com.jetbrains.jdbc.base.models.RdDeleteRowRequest
import com.jetbrains.jdbc.base.models.RdInsertRowRequest
import com.jetbrains.jdbc.base.models.RdResultSetColumnMetadata
import com.jetbrains.jdbc.base.models.RdUpdateRowRequest
import com.jetbrains.jdbc.base.resultsets.cursors.IRemoteCursor
import com.jetbrains.jdbc.base.resultsets.models.windows.IFetchWindow

/**
 * Records each fetch as "name argument" and answers it with a fresh window of `windowSize` rows.
 */
open class FakeRemoteCursor(private val windowSize: Int) : IRemoteCursor {
    /**
     * fetches is public and never cleared, so one instance collects the calls of several moves in
     * a test.
     */
    val fetches = mutableListOf<String>()

    private fun fetch(call: String): IFetchWindow {
        fetches += call
        // Each call gets its own window, so no position carries over between fetches. A windowSize
        // of 0 makes every fetch return a window with no rows.
        return FakeFetchWindow(windowSize)
    }

    override fun fetchFirst() = fetch("first")
    override fun fetchLast() = fetch("last")
    override fun fetchForward(stepsToScroll: Int) = fetch("forward $stepsToScroll")
    override fun fetchBackward(stepsToScroll: Int) = fetch("backward $stepsToScroll")
    override fun fetchNext() = fetch("next")
    override fun fetchAbsolute(rowPosition: Int) = fetch("absolute $rowPosition")
    override fun fetchRefresh() = fetch("refresh")
    override fun fetchBeforeFirst() = fetch("beforeFirst")
    override fun fetchAfterLast() = fetch("afterLast")

    override fun insertRow(request: RdInsertRowRequest) = throw UnsupportedOperationException()
    override fun updateRow(request: RdUpdateRowRequest) = throw UnsupportedOperationException()
    override fun deleteRow(request: RdDeleteRowRequest) = throw UnsupportedOperationException()
    override fun getMetadata(): Array<RdResultSetColumnMetadata> = throw UnsupportedOperationException()
}
