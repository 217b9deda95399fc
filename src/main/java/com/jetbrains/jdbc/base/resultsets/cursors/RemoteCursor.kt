/*
 * Turns cursor movements into calls on an RdResultSet and returns a fetch window for the rows each
 * movement produces. Every fetch method first closes the window it returned last time, so only the
 * newest window stays open. The seven row-fetching moves build a FetchWindow on a lifetime nested
 * in the result set lifetime, then send the request with fireOnScheduler. Before-first and
 * after-last send their request with syncOnScheduler and return an EmptyFetchWindow. Row insert,
 * update and delete, and the metadata lookup, go straight to the RdResultSet.
 */
package com.jetbrains.jdbc.base.resultsets.cursors

import com.jetbrains.jdbc.base.factories.IRowsAndColumnsFactory
import com.jetbrains.jdbc.base.models.RdDeleteRowRequest
import com.jetbrains.jdbc.base.models.RdInsertRowRequest
import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.models.RdResultSetColumnMetadata
import com.jetbrains.jdbc.base.models.RdUpdateRowRequest
import com.jetbrains.jdbc.base.resultsets.models.windows.EmptyFetchWindow
import com.jetbrains.jdbc.base.resultsets.models.windows.FetchWindow
import com.jetbrains.jdbc.base.resultsets.models.windows.IFetchWindow
import com.jetbrains.jdbc.base.utils.protocol.deleteRow
import com.jetbrains.jdbc.base.utils.protocol.fireOnScheduler
import com.jetbrains.jdbc.base.utils.protocol.insertRow
import com.jetbrains.jdbc.base.utils.protocol.syncOnScheduler
import com.jetbrains.jdbc.base.utils.protocol.updateRow
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrThrow

internal class RemoteCursor(
    private val rdResultSet: RdResultSet,
    private val rowsAndColumnsFactory: IRowsAndColumnsFactory,
    private val resultSetLifetime: Lifetime,
) : IRemoteCursor {

    /**
     * Holds the window returned by the latest fetch call, or null before the first one; the next
     * fetch call closes it.
     */
    private var previousFetchWindow: IFetchWindow? = null

    override fun fetchFirst(): IFetchWindow {
        previousFetchWindow?.close()
        // Each window gets its own nested lifetime, so terminating the result set lifetime also
        // ends every window built from it; the window is created before the request is fired.
        previousFetchWindow = FetchWindow(resultSetLifetime.createNested(), rowsAndColumnsFactory, rdResultSet)
        rdResultSet.first.fireOnScheduler(Unit, rdResultSet.protocol.scheduler)

        return previousFetchWindow!!
    }

    override fun fetchLast(): IFetchWindow {
        previousFetchWindow?.close()
        previousFetchWindow = FetchWindow(resultSetLifetime.createNested(), rowsAndColumnsFactory, rdResultSet)
        rdResultSet.last.fireOnScheduler(Unit, rdResultSet.protocol.scheduler)

        return previousFetchWindow!!
    }

    override fun fetchForward(stepsToScroll: Int): IFetchWindow {
        previousFetchWindow?.close()
        previousFetchWindow = FetchWindow(resultSetLifetime.createNested(), rowsAndColumnsFactory, rdResultSet)
        rdResultSet.relative.fireOnScheduler(stepsToScroll, rdResultSet.protocol.scheduler)

        return previousFetchWindow!!
    }

    /**
     * Uses the same relative call as fetchForward and passes stepsToScroll on unchanged, just as
     * fetchForward does.
     */
    override fun fetchBackward(stepsToScroll: Int): IFetchWindow {
        previousFetchWindow?.close()
        previousFetchWindow = FetchWindow(resultSetLifetime.createNested(), rowsAndColumnsFactory, rdResultSet)
        rdResultSet.relative.fireOnScheduler(stepsToScroll, rdResultSet.protocol.scheduler)

        return previousFetchWindow!!
    }

    override fun fetchNext(): IFetchWindow {
        previousFetchWindow?.close()
        previousFetchWindow = FetchWindow(resultSetLifetime.createNested(), rowsAndColumnsFactory, rdResultSet)
        rdResultSet.next.fireOnScheduler(Unit, rdResultSet.protocol.scheduler)

        return previousFetchWindow!!
    }

    override fun fetchAbsolute(rowPosition: Int): IFetchWindow {
        previousFetchWindow?.close()
        previousFetchWindow = FetchWindow(resultSetLifetime.createNested(), rowsAndColumnsFactory, rdResultSet)
        rdResultSet.absolute.fireOnScheduler(rowPosition, rdResultSet.protocol.scheduler)

        return previousFetchWindow!!
    }

    override fun fetchRefresh(): IFetchWindow {
        previousFetchWindow?.close()
        previousFetchWindow = FetchWindow(resultSetLifetime.createNested(), rowsAndColumnsFactory, rdResultSet)
        rdResultSet.refreshRow.fireOnScheduler(Unit, rdResultSet.protocol.scheduler)

        return previousFetchWindow!!
    }

    override fun fetchBeforeFirst(): IFetchWindow {
        previousFetchWindow?.close()
        // The request is sent with syncOnScheduler before the empty window is made, and no
        // FetchWindow is created because this position fetches no rows.
        rdResultSet.beforeFirst.syncOnScheduler(Unit, rdResultSet.protocol.scheduler)
        previousFetchWindow = EmptyFetchWindow()

        return previousFetchWindow!!
    }

    override fun fetchAfterLast(): IFetchWindow {
        previousFetchWindow?.close()
        rdResultSet.afterLast.syncOnScheduler(Unit, rdResultSet.protocol.scheduler)
        previousFetchWindow = EmptyFetchWindow()

        return previousFetchWindow!!
    }

    /**
     * Row changes use the whole result set lifetime rather than a nested one, and they leave
     * previousFetchWindow untouched.
     */
    override fun insertRow(request: RdInsertRowRequest) {
        rdResultSet.insertRow(resultSetLifetime, request)
    }

    override fun updateRow(request: RdUpdateRowRequest) {
        rdResultSet.updateRow(resultSetLifetime, request)
    }

    override fun deleteRow(request: RdDeleteRowRequest) {
        rdResultSet.deleteRow(resultSetLifetime, request)
    }

    /**
     * valueOrThrow throws if the metadata property has not been set yet.
     */
    override fun getMetadata(): Array<RdResultSetColumnMetadata> {
        return rdResultSet.metadata.valueOrThrow
    }
}
