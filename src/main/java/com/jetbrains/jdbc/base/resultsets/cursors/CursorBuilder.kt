/*
 * Assembles a Cursor from one strategy object per cursor operation (next, first, last, relative,
 * absolute, previous, before-first, after-last and refresh), plus a position checker and a row
 * CRUD executor. Callers chain the with methods in any order, then call build. Each with method
 * stores its argument in a nullable field and returns the same builder. build fills every field
 * still null with the matching NotSupported object, so a cursor built with no with calls still has
 * a value for every operation. The row count, factory and remote cursor given to the constructor
 * pass to the Cursor unchanged.
 */
package com.jetbrains.jdbc.base.resultsets.cursors

import com.jetbrains.jdbc.base.factories.IRowsAndColumnsFactory
import com.jetbrains.jdbc.base.resultsets.cursors.crud.ICursorCrudExecutor
import com.jetbrains.jdbc.base.resultsets.cursors.crud.NotSupportedCrudExecutor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.absolute.IAbsoluteMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.absolute.NotSupportedAbsoluteMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.afterLast.IAfterLastMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.afterLast.NotSupportedAfterLastMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.beforeFirst.IBeforeFirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.beforeFirst.NotSupportedBeforeFirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.first.IFirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.first.NotSupportedFirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.last.ILastMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.last.NotSupportedLastMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.next.INextMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.next.NotSupportedNextMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.previous.IPreviousMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.previous.NotSupportedPreviousMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.refresh.IRefreshMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.refresh.NotSupportedRefreshMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.relative.IRelativeMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.relative.NotSupportedRelativeMove
import com.jetbrains.jdbc.base.resultsets.cursors.position.ICursorPositionChecker
import com.jetbrains.jdbc.base.resultsets.cursors.position.NotSupportedPositionChecker

class CursorBuilder
/**
 * The constructor is internal, so only code in this module can create a builder; rowsCount reaches
 * Cursor as initialRowsCount.
 */
internal constructor(
    private val rowsCount: Int,
    private val rowsAndColumnsFactory: IRowsAndColumnsFactory,
    private val remoteCursor: IRemoteCursor,
) {
    // Each strategy field stays null until its with method is called; null means the operation was
    // not configured, and build then falls back to the NotSupported object.
    private var nextMove: INextMove? = null
    private var firstMove: IFirstMove? = null
    private var lastMove: ILastMove? = null
    private var relativeMove: IRelativeMove? = null
    private var absoluteMove: IAbsoluteMove? = null
    private var previousMove: IPreviousMove? = null
    private var beforeFirstMove: IBeforeFirstMove? = null
    private var afterLastMove: IAfterLastMove? = null
    private var refreshMove: IRefreshMove? = null

    // These two fields follow the same null-until-set rule as the move fields, and cover position
    // queries and row insert, update and delete.
    private var positionChecker: ICursorPositionChecker? = null
    private var crudExecutor: ICursorCrudExecutor? = null

    // Each with method overwrites any earlier value, so calling it twice keeps only the last
    // argument; apply returns this builder so calls can be chained.
    fun withNext(nextMove: INextMove) = apply {
        this.nextMove = nextMove
    }

    fun withFirst(firstMove: IFirstMove) = apply {
        this.firstMove = firstMove
    }

    fun withLast(lastMove: ILastMove) = apply {
        this.lastMove = lastMove
    }

    fun withRelative(relativeMove: IRelativeMove) = apply {
        this.relativeMove = relativeMove
    }

    fun withAbsolute(absoluteMove: IAbsoluteMove) = apply {
        this.absoluteMove = absoluteMove
    }

    fun withPrevious(previousMove: IPreviousMove) = apply {
        this.previousMove = previousMove
    }

    fun withBeforeFirst(beforeFirstMove: IBeforeFirstMove) = apply {
        this.beforeFirstMove = beforeFirstMove
    }

    fun withAfterLast(afterLastMove: IAfterLastMove) = apply {
        this.afterLastMove = afterLastMove
    }

    fun withRefresh(refreshMove: IRefreshMove) = apply {
        this.refreshMove = refreshMove
    }

    fun withPositionChecker(positionChecker: ICursorPositionChecker) = apply {
        this.positionChecker = positionChecker
    }

    fun withCrudExecutor(crudExecutor: ICursorCrudExecutor) = apply {
        this.crudExecutor = crudExecutor
    }

    // build does not reset the fields, so repeated calls give separate Cursor objects that share
    // the same strategy instances and remote cursor. For example, after only withNext and
    // withFirst, the other seven moves, the position checker and the CRUD executor all come out as
    // their NotSupported objects.
    fun build(): Cursor {
        return Cursor(
            nextMove = nextMove ?: NotSupportedNextMove,
            firstMove = firstMove ?: NotSupportedFirstMove,
            lastMove = lastMove ?: NotSupportedLastMove,
            relativeMove = relativeMove ?: NotSupportedRelativeMove,
            absoluteMove = absoluteMove ?: NotSupportedAbsoluteMove,
            previousMove = previousMove ?: NotSupportedPreviousMove,
            beforeFirstMove = beforeFirstMove ?: NotSupportedBeforeFirstMove,
            afterLastMove = afterLastMove ?: NotSupportedAfterLastMove,
            refreshMove = refreshMove ?: NotSupportedRefreshMove,
            remoteCursor = remoteCursor,
            positionChecker = positionChecker ?: NotSupportedPositionChecker,
            crudExecutor = crudExecutor ?: NotSupportedCrudExecutor,
            rowsAndColumnsFactory = rowsAndColumnsFactory,
            initialRowsCount = rowsCount,
        )
    }
}
