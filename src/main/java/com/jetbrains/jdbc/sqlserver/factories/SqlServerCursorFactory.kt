/*
 * Builds a Cursor for one result set. The result set and lifetime go to a RemoteCursor, and a
 * CursorBuilder wraps it with the row count. The cursor type then decides which moves are
 * registered, and the concurrency decides whether rows can be edited, before build is called once.
 */
package com.jetbrains.jdbc.sqlserver.factories

import com.jetbrains.jdbc.base.factories.IRowsAndColumnsFactory
import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.resultsets.cursors.Cursor
import com.jetbrains.jdbc.base.resultsets.cursors.CursorBuilder
import com.jetbrains.jdbc.base.resultsets.cursors.RemoteCursor
import com.jetbrains.jdbc.base.resultsets.cursors.crud.CursorCrudExecutor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.absolute.AbsoluteMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.afterLast.AfterLastMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.beforeFirst.BeforeFirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.first.FirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.last.LastMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.next.NextMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.previous.PreviousMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.refresh.RefreshMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.relative.RelativeMove
import com.jetbrains.jdbc.base.resultsets.cursors.position.CursorPositionChecker
import com.jetbrains.jdbc.base.utils.exceptions.unknownCursor
import com.jetbrains.rd.util.lifetime.Lifetime

import java.sql.ResultSet

/**
 * Picks the moves a cursor supports from its type, a java.sql.ResultSet TYPE_* value, and its
 * concurrency. Moves left out throw "not supported".
 */
class SqlServerCursorFactory(private val rowsAndColumnsFactory: IRowsAndColumnsFactory) {

    /**
     * cursorType and concurrency are java.sql.ResultSet constants, for example 1003 for
     * TYPE_FORWARD_ONLY and 1008 for CONCUR_UPDATABLE.
     */
    fun createCursor(
        rdResultSet: RdResultSet,
        cursorType: Int,
        concurrency: Int,
        rowsCount: Int,
        lifetime: Lifetime
    ): Cursor {
        val remoteCursor = RemoteCursor(rdResultSet, rowsAndColumnsFactory, lifetime)
        // The builder and the remote cursor share the same rowsAndColumnsFactory.
        val builder = CursorBuilder(rowsCount, rowsAndColumnsFactory, remoteCursor)

        // An unknown type, such as 0, throws unknownCursor before concurrency is looked at.
        // Concurrency itself is not checked.
        when (cursorType) {
            // Only next is registered, so first, previous and the other moves stay unset.
            ResultSet.TYPE_FORWARD_ONLY -> builder.withNext(NextMove)
            // Insensitive and sensitive cursors get the same full move set. AbsoluteMove is built
            // from the beforeFirst, first, last and relative moves.
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.TYPE_SCROLL_SENSITIVE -> builder
                .withNext(NextMove)
                .withFirst(FirstMove)
                .withLast(LastMove)
                .withPrevious(PreviousMove)
                .withBeforeFirst(BeforeFirstMove)
                .withAfterLast(AfterLastMove)
                .withRelative(RelativeMove)
                .withAbsolute(AbsoluteMove(BeforeFirstMove, FirstMove, LastMove, RelativeMove))
                .withRefresh(RefreshMove)
                .withPositionChecker(CursorPositionChecker)
            else -> throw unknownCursor(cursorType)
        }

        // Any other concurrency value, including CONCUR_READ_ONLY, leaves the cursor without a
        // CRUD executor.
        if (concurrency == ResultSet.CONCUR_UPDATABLE) {
            builder.withCrudExecutor(CursorCrudExecutor)
        }

        return builder.build()
    }
}
