/*
 * Cursor drives a scrollable, updatable result set whose rows come from a remote cursor. Every
 * navigation call goes through move, which picks one of three callbacks from a move strategy
 * depending on whether the position is before the first row, after the last row, or inside the
 * set. It then replaces cursorState with a state built from the result. Column getters and
 * updaters reach a row through getRowForGet and getRowForUpdate. These read the current row from
 * the state's fetch window, and updaters use the separate insert row while insertRow is non-null.
 * CRUD calls are delegated to crudExecutor and only change the row count in the state. The insert
 * row is entered with moveToInsertRow and left with moveToCurrentRow or with any move, because
 * move calls moveToCurrentRow first.
 */
package com.jetbrains.jdbc.base.resultsets.cursors

import com.jetbrains.jdbc.base.factories.IRowsAndColumnsFactory
import com.jetbrains.jdbc.base.models.RdGetResultSetColumn
import com.jetbrains.jdbc.base.models.RdGetResultSetRow
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.models.RdResultSetRowStatus
import com.jetbrains.jdbc.base.resultsets.cursors.crud.CursorCrudResult
import com.jetbrains.jdbc.base.resultsets.cursors.crud.ICursorCrudExecutor
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorMoveResult
import com.jetbrains.jdbc.base.resultsets.cursors.moves.CursorState
import com.jetbrains.jdbc.base.resultsets.cursors.moves.absolute.IAbsoluteMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.afterLast.IAfterLastMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.beforeFirst.IBeforeFirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.first.IFirstMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.last.ILastMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.next.INextMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.previous.IPreviousMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.refresh.IRefreshMove
import com.jetbrains.jdbc.base.resultsets.cursors.moves.relative.IRelativeMove
import com.jetbrains.jdbc.base.resultsets.cursors.position.ICursorPositionChecker
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow
import com.jetbrains.jdbc.base.resultsets.models.ResultSetRowMetadata
import com.jetbrains.jdbc.base.resultsets.models.windows.EmptyFetchWindow
import com.jetbrains.jdbc.base.utils.exceptions.invalidOperationOnInsertRow
import com.jetbrains.jdbc.base.utils.exceptions.noCurrentRow
import com.jetbrains.jdbc.base.utils.exceptions.notOnInsertRow
import com.jetbrains.jdbc.base.utils.exceptions.resultSetIsReadOnly
import com.jetbrains.jdbc.base.utils.exceptions.rowIsDeleted

import java.io.InputStream
import java.io.Reader
import java.math.BigDecimal
import java.sql.Array
import java.sql.Blob
import java.sql.Clob
import java.sql.Date
import java.sql.Ref
import java.sql.RowId
import java.sql.Time
import java.sql.Timestamp
import java.util.Calendar

/**
 * Each move strategy has beforeFirst, afterLast and inResultSet entry points that take
 * remoteCursor and the current cursorState and return a CursorMoveResult. initialRowsCount only
 * seeds the first state. After that, the row count changes only through CRUD results.
 */
class Cursor(
    private val nextMove: INextMove,
    private val firstMove: IFirstMove,
    private val lastMove: ILastMove,
    private val relativeMove: IRelativeMove,
    private val absoluteMove: IAbsoluteMove,
    private val previousMove: IPreviousMove,
    private val beforeFirstMove: IBeforeFirstMove,
    private val afterLastMove: IAfterLastMove,
    private val refreshMove: IRefreshMove,
    private val positionChecker: ICursorPositionChecker,
    private val crudExecutor: ICursorCrudExecutor,
    private val remoteCursor: IRemoteCursor,
    private val rowsAndColumnsFactory: IRowsAndColumnsFactory,
    initialRowsCount: Int
) {
    /**
     * The metadata is fetched from the remote cursor once, on first access, and then reused.
     * createInsertRow reads it, so the first moveToInsertRow can trigger this remote call if
     * nothing else has touched metadata yet.
     */
    val metadata: ResultSetRowMetadata by lazy {
        ResultSetRowMetadata(remoteCursor.getMetadata())
    }

    /**
     * This field is non-null exactly while the cursor is on the insert row, and isOnInsertRow is
     * defined by that alone. The stored position is left untouched while it is set, so leaving the
     * insert row returns to the same place.
     */
    private var insertRow: IResultSetRow? = null
    /**
     * The cursor starts before the first row with an empty fetch window. Every move and every
     * insert or delete replaces this object as a whole instead of changing it.
     */
    private var cursorState = CursorState(
        initialRowsCount,
        CursorPosition.BeforeFirst.value,
        EmptyFetchWindow()
    )

    /**
     * Both values are read through the current state, so they reflect the latest replacement made
     * by move or a CRUD call.
     */
    val position: Int get() = cursorState.position
    val rowsCount: Int get() = cursorState.rowsCount

    /**
     * This is derived from the fetch window on every access and never cached. After a refresh or
     * move it can name a different row object, which is why getRowForGet reads it again at the
     * end.
     */
    private val currentRow: IResultSetRow? get() = cursorState.fetchWindow.currentRow

    /**
     * One column is built per metadata entry, each holding RdNullResponse(0), and the row gets
     * index -1 and status NotTouched. For example, metadata with three columns yields a row of
     * three such columns. A fresh row is built on every call, so values set on an earlier insert
     * row do not carry over.
     */
    private fun createInsertRow(): IResultSetRow {
        val columns = metadata.map {
            RdGetResultSetColumn(RdNullResponse(0))
        }

        return rowsAndColumnsFactory.createResultSetRow(
            -1,
            RdGetResultSetRow(columns, RdResultSetRowStatus.NotTouched),
            metadata
        )
    }

    /**
     * The result is moveResult.hasRows. Before the move, any insert row is dropped and the current
     * row's pending values are cleared.
     */
    fun next(): Boolean {
        return move(
            { nextMove.beforeFirst(remoteCursor, cursorState) },
            { nextMove.afterLast(remoteCursor, cursorState) },
            { nextMove.inResultSet(remoteCursor, cursorState) }
        )
    }

    /**
     * This follows the same three-way dispatch as next. Only the strategy object differs.
     */
    fun first(): Boolean {
        return move(
            { firstMove.beforeFirst(remoteCursor, cursorState) },
            { firstMove.afterLast(remoteCursor, cursorState) },
            { firstMove.inResultSet(remoteCursor, cursorState) }
        )
    }

    fun last(): Boolean {
        return move(
            { lastMove.beforeFirst(remoteCursor, cursorState) },
            { lastMove.afterLast(remoteCursor, cursorState) },
            { lastMove.inResultSet(remoteCursor, cursorState) }
        )
    }

    /**
     * The row number is passed unchanged to whichever branch runs. How negative or zero values are
     * handled is left to absoluteMove.
     */
    fun absolute(row: Int): Boolean {
        return move(
            { absoluteMove.beforeFirst(remoteCursor, row, cursorState) },
            { absoluteMove.afterLast(remoteCursor, row, cursorState) },
            { absoluteMove.inResultSet(remoteCursor, row, cursorState) }
        )
    }

    /**
     * The offset is passed unchanged to the chosen branch, just as absolute passes its row.
     */
    fun relative(rows: Int): Boolean {
        return move(
            { relativeMove.beforeFirst(remoteCursor, rows, cursorState) },
            { relativeMove.afterLast(remoteCursor, rows, cursorState) },
            { relativeMove.inResultSet(remoteCursor, rows, cursorState) }
        )
    }

    /**
     * This mirrors next, but uses previousMove.
     */
    fun previous(): Boolean {
        return move(
            { previousMove.beforeFirst(remoteCursor, cursorState) },
            { previousMove.afterLast(remoteCursor, cursorState) },
            { previousMove.inResultSet(remoteCursor, cursorState) }
        )
    }

    /**
     * The Boolean returned by move is discarded, because positioning outside the rows reports
     * nothing to the caller.
     */
    fun beforeFirst() {
        move(
            { beforeFirstMove.beforeFirst(remoteCursor, cursorState) },
            { beforeFirstMove.afterLast(remoteCursor, cursorState) },
            { beforeFirstMove.inResultSet(remoteCursor, cursorState) }
        )
    }

    /**
     * As with beforeFirst, only the new state matters here and the hasRows result is ignored.
     */
    fun afterLast() {
        move(
            { afterLastMove.beforeFirst(remoteCursor, cursorState) },
            { afterLastMove.afterLast(remoteCursor, cursorState) },
            { afterLastMove.inResultSet(remoteCursor, cursorState) }
        )
    }

    /**
     * The deleted check comes first. When the fetch window has no current row, rowDeleted throws
     * noCurrentRow before any refresh strategy runs. rowDeleted returns false on the insert row,
     * so that case needs its own check after it.
     */
    fun refreshRow() {
        if (rowDeleted()) {
            throw rowIsDeleted()
        }

        if (isOnInsertRow()) {
            throw invalidOperationOnInsertRow()
        }

        move(
            { refreshMove.beforeFirst(remoteCursor, cursorState) },
            { refreshMove.afterLast(remoteCursor, cursorState) },
            { refreshMove.inResultSet(remoteCursor, cursorState) }
        )
    }

    /**
     * All four position checks, and getRow, answer as if the cursor were nowhere while on the
     * insert row, whatever the stored position says.
     */
    fun isBeforeFirst(): Boolean {
        if (isOnInsertRow()) {
            return false
        }

        return positionChecker.isBeforeFirst(cursorState)
    }

    fun isAfterLast(): Boolean {
        if (isOnInsertRow()) {
            return false
        }

        return positionChecker.isAfterLast(cursorState)
    }

    fun isFirst(): Boolean {
        if (isOnInsertRow()) {
            return false
        }

        return positionChecker.isFirst(cursorState)
    }

    fun isLast(): Boolean {
        if (isOnInsertRow()) {
            return false
        }

        return positionChecker.isLast(cursorState)
    }

    /**
     * The insert row reports row 0. Otherwise the number comes from positionChecker applied to the
     * stored state.
     */
    fun getRow(): Int {
        if (isOnInsertRow()) {
            return 0
        }

        return positionChecker.getRow(cursorState)
    }

    /**
     * rowUpdated, rowInserted and rowDeleted return false on the insert row. Otherwise they throw
     * noCurrentRow when the fetch window holds no current row, and they ask the row itself for its
     * status.
     */
    fun rowUpdated(): Boolean {
        if (isOnInsertRow()) {
            return false
        }

        val currentRow = currentRow ?: throw noCurrentRow()

        return currentRow.isUpdated()
    }

    fun rowInserted(): Boolean {
        if (isOnInsertRow()) {
            return false
        }

        val currentRow = currentRow ?: throw noCurrentRow()

        return currentRow.isInserted()
    }

    /**
     * Most guards in this class call this method. Its noCurrentRow throw therefore doubles as the
     * "must be on a row" check for refreshRow, updateRow, deleteRow and getRowForUpdate.
     */
    fun rowDeleted(): Boolean {
        if (isOnInsertRow()) {
            return false
        }

        val currentRow = currentRow ?: throw noCurrentRow()

        return currentRow.isDeleted()
    }

    /**
     * There is no read-only check here, because insertRow can only be non-null after
     * moveToInsertRow has passed crudExecutor.isSupported.
     */
    fun insertRow() {
        if (!isOnInsertRow()) {
            throw notOnInsertRow()
        }

        val result = crudExecutor.insertRow(
            remoteCursor,
            cursorState,
            insertRow!!
        )

        // Only rowsCount changes; position and fetch window are kept. The insert row is not reset
        // here, so the cursor stays on it until moveToCurrentRow or a move.
        cursorState = getNewState(result)
    }

    /**
     * The checks run in this order: read-only, deleted, insert row, no current row. The first
     * failing one decides the exception. A read-only cursor therefore reports resultSetIsReadOnly
     * even when it also has no current row.
     */
    fun updateRow() {
        if (!crudExecutor.isSupported()) {
            throw resultSetIsReadOnly()
        }

        if (rowDeleted()) {
            throw rowIsDeleted()
        }

        if (isOnInsertRow()) {
            throw invalidOperationOnInsertRow()
        }

        if (currentRow == null) {
            throw noCurrentRow()
        }

        // currentRow is read again from the fetch window for each use. No move happens between the
        // null check and these calls, so they see the same row.
        crudExecutor.updateRow(
            remoteCursor,
            cursorState,
            currentRow!!
        )

        // The state is not replaced after an update. Instead the row is flagged, so the next
        // getter on it goes through refreshRow in getRowForGet and returns re-read values.
        currentRow!!.markAsNeedsRefresh()
    }

    /**
     * The guards match updateRow, so a row that is already deleted cannot be deleted twice. It
     * fails with rowIsDeleted.
     */
    fun deleteRow() {
        if (!crudExecutor.isSupported()) {
            throw resultSetIsReadOnly()
        }

        if (rowDeleted()) {
            throw rowIsDeleted()
        }

        if (isOnInsertRow()) {
            throw invalidOperationOnInsertRow()
        }

        if (currentRow == null) {
            throw noCurrentRow()
        }

        val result = crudExecutor.deleteRow(
            remoteCursor,
            cursorState,
            currentRow!!
        )

        // The new state takes rowsCount from the executor and keeps the position and window. For
        // example, if the result reports 9 rows at position 4, the state becomes (9, 4, same
        // window).
        cursorState = getNewState(result)
        // The row object stays in the window and is only flagged. From then on rowDeleted returns
        // true, and updateRow, deleteRow, refreshRow and every updater reject it with
        // rowIsDeleted.
        currentRow!!.markAsDeleted()
    }

    /**
     * The current row's pending values are dropped before switching, and a new empty insert row
     * replaces any earlier one. Calling this twice discards whatever was set on the first insert
     * row.
     */
    fun moveToInsertRow() {
        if (!crudExecutor.isSupported()) {
            throw resultSetIsReadOnly()
        }

        // With no current row, for example before the first move, the safe call skips the clear
        // instead of throwing.
        currentRow?.clearPendingValues()
        insertRow = createInsertRow()
    }

    /**
     * This does nothing when not on the insert row and has no read-only check. move calls it at
     * the start of every navigation.
     */
    fun moveToCurrentRow() {
        insertRow?.clearPendingValues()
        insertRow = null
    }

    /**
     * Every getter goes through getRowForGet, so it reads the fetch window's current row and may
     * first trigger a refresh of a row flagged by updateRow. Index and label lookups are both
     * resolved by the row's getColumn.
     */
    fun getString(columnIndex: Int): String? {
        return getRowForGet().getColumn(columnIndex).getString()
    }

    fun getString(columnLabel: String): String? {
        return getRowForGet().getColumn(columnLabel).getString()
    }

    fun getBoolean(columnIndex: Int): Boolean? {
        return getRowForGet().getColumn(columnIndex).getBoolean()
    }

    fun getBoolean(columnLabel: String): Boolean? {
        return getRowForGet().getColumn(columnLabel).getBoolean()
    }

    fun getByte(columnIndex: Int): Byte? {
        return getRowForGet().getColumn(columnIndex).getByte()
    }

    fun getByte(columnLabel: String): Byte? {
        return getRowForGet().getColumn(columnLabel).getByte()
    }

    fun getShort(columnIndex: Int): Short? {
        return getRowForGet().getColumn(columnIndex).getShort()
    }

    fun getShort(columnLabel: String): Short? {
        return getRowForGet().getColumn(columnLabel).getShort()
    }

    fun getInt(columnIndex: Int): Int? {
        return getRowForGet().getColumn(columnIndex).getInt()
    }

    fun getInt(columnLabel: String): Int? {
        return getRowForGet().getColumn(columnLabel).getInt()
    }

    fun getLong(columnIndex: Int): Long? {
        return getRowForGet().getColumn(columnIndex).getLong()
    }

    fun getLong(columnLabel: String): Long? {
        return getRowForGet().getColumn(columnLabel).getLong()
    }

    fun getFloat(columnIndex: Int): Float? {
        return getRowForGet().getColumn(columnIndex).getFloat()
    }

    fun getFloat(columnLabel: String): Float? {
        return getRowForGet().getColumn(columnLabel).getFloat()
    }

    fun getDouble(columnIndex: Int): Double? {
        return getRowForGet().getColumn(columnIndex).getDouble()
    }

    fun getDouble(columnLabel: String): Double? {
        return getRowForGet().getColumn(columnLabel).getDouble()
    }

    /**
     * A null scale is passed through to the column unchanged, and the column decides how to treat
     * it.
     */
    fun getBigDecimal(columnIndex: Int, scale: Int? = null): BigDecimal? {
        return getRowForGet().getColumn(columnIndex).getBigDecimal(scale)
    }

    fun getBigDecimal(columnLabel: String, scale: Int? = null): BigDecimal? {
        return getRowForGet().getColumn(columnLabel).getBigDecimal(scale)
    }

    fun getBytes(columnIndex: Int): ByteArray? {
        return getRowForGet().getColumn(columnIndex).getBytes()
    }

    fun getBytes(columnLabel: String): ByteArray? {
        return getRowForGet().getColumn(columnLabel).getBytes()
    }

    /**
     * The calendar is optional. The same null-default pattern applies to getTime and getTimestamp.
     */
    fun getDate(columnIndex: Int, cal: Calendar? = null): Date? {
        return getRowForGet().getColumn(columnIndex).getSqlDate(cal)
    }

    fun getDate(columnLabel: String, cal: Calendar? = null): Date? {
        return getRowForGet().getColumn(columnLabel).getSqlDate(cal)
    }

    fun getTime(columnIndex: Int, cal: Calendar? = null): Time? {
        return getRowForGet().getColumn(columnIndex).getTime(cal)
    }

    fun getTime(columnLabel: String, cal: Calendar? = null): Time? {
        return getRowForGet().getColumn(columnLabel).getTime(cal)
    }

    fun getTimestamp(columnIndex: Int, cal: Calendar? = null): Timestamp? {
        return getRowForGet().getColumn(columnIndex).getTimestamp(cal)
    }

    fun getTimestamp(columnLabel: String, cal: Calendar? = null): Timestamp? {
        return getRowForGet().getColumn(columnLabel).getTimestamp(cal)
    }

    fun getAsciiStream(columnIndex: Int): InputStream? {
        return getRowForGet().getColumn(columnIndex).getAsciiStream()
    }

    fun getAsciiStream(columnLabel: String): java.io.InputStream? {
        return getRowForGet().getColumn(columnLabel).getAsciiStream()
    }

    fun getBinaryStream(columnIndex: Int): InputStream? {
        return getRowForGet().getColumn(columnIndex).getBinaryStream()
    }

    fun getUnicodeStream(columnIndex: Int): InputStream? {
        return getRowForGet().getColumn(columnIndex).getUnicodeStream()
    }

    fun getUnicodeStream(columnLabel: String): java.io.InputStream? {
        return getRowForGet().getColumn(columnLabel).getUnicodeStream()
    }

    fun getBinaryStream(columnLabel: String): java.io.InputStream? {
        return getRowForGet().getColumn(columnLabel).getBinaryStream()
    }

    /**
     * Unlike most getters, getArray, getURL and getRowId declare non-null results.
     */
    fun getArray(columnIndex: Int): Array {
        return getRowForGet().getColumn(columnIndex).getArray()
    }

    fun getArray(columnLabel: String): Array {
        return getRowForGet().getColumn(columnLabel).getArray()
    }

    fun getURL(columnIndex: Int): java.net.URL {
        return getRowForGet().getColumn(columnIndex).getURL()
    }

    fun getURL(columnLabel: String): java.net.URL {
        return getRowForGet().getColumn(columnLabel).getURL()
    }

    fun getRowId(columnIndex: Int): RowId {
        return getRowForGet().getColumn(columnIndex).getRowId()
    }

    fun getRowId(columnLabel: String): RowId {
        return getRowForGet().getColumn(columnLabel).getRowId()
    }

    fun getRef(columnIndex: Int): Ref? {
        return getRowForGet().getColumn(columnIndex).getRef()
    }

    fun getRef(columnLabel: String): Ref? {
        return getRowForGet().getColumn(columnLabel).getRef()
    }

    fun getObject(columnIndex: Int): Any? {
        return getRowForGet().getColumn(columnIndex).getObject()
    }

    fun getObject(columnLabel: String): Any? {
        return getRowForGet().getColumn(columnLabel).getObject()
    }

    /**
     * The requested class is forwarded to the column, which performs the typed conversion.
     */
    fun <T> getObject(columnIndex: Int, type: Class<T>): T? {
        return getRowForGet().getColumn(columnIndex).getObject(type)
    }

    fun <T> getObject(columnLabel: String, type: Class<T>): T? {
        return getRowForGet().getColumn(columnLabel).getObject(type)
    }

    fun getCharacterStream(columnIndex: Int): java.io.Reader? {
        return getRowForGet().getColumn(columnIndex).getCharacterStream()
    }

    fun getCharacterStream(columnLabel: String): java.io.Reader? {
        return getRowForGet().getColumn(columnLabel).getCharacterStream()
    }

    fun getBlob(columnIndex: Int): Blob? {
        return getRowForGet().getColumn(columnIndex).getBlob()
    }

    fun getBlob(columnLabel: String): Blob? {
        return getRowForGet().getColumn(columnLabel).getBlob()
    }

    fun getClob(columnIndex: Int): Clob? {
        return getRowForGet().getColumn(columnIndex).getClob()
    }

    fun getClob(columnLabel: String): Clob? {
        return getRowForGet().getColumn(columnLabel).getClob()
    }

    fun getNClob(columnIndex: Int): java.sql.NClob? {
        return getRowForGet().getColumn(columnIndex).getNClob()
    }

    fun getNClob(columnLabel: String): java.sql.NClob? {
        return getRowForGet().getColumn(columnLabel).getNClob()
    }

    fun getSQLXML(columnIndex: Int): java.sql.SQLXML? {
        return getRowForGet().getColumn(columnIndex).getSqlXml()
    }

    fun getSQLXML(columnLabel: String): java.sql.SQLXML? {
        return getRowForGet().getColumn(columnLabel).getSqlXml()
    }

    fun getNString(columnIndex: Int): String? {
        return getRowForGet().getColumn(columnIndex).getNString()
    }

    fun getNString(columnLabel: String): String? {
        return getRowForGet().getColumn(columnLabel).getNString()
    }

    fun getNCharacterStream(columnIndex: Int): java.io.Reader? {
        return getRowForGet().getColumn(columnIndex).getNCharacterStream()
    }

    fun getNCharacterStream(columnLabel: String): java.io.Reader? {
        return getRowForGet().getColumn(columnLabel).getNCharacterStream()
    }

    /**
     * Every updater goes through getRowForUpdate. Values go to the insert row when on it,
     * otherwise to the current row. They stay on that row object until updateRow or insertRow
     * sends them, or until clearPendingValues drops them through cancelRowUpdates, a move,
     * moveToInsertRow or moveToCurrentRow.
     */
    fun updateNull(columnIndex: Int) {
        getRowForUpdate().getColumn(columnIndex).setNull()
    }

    fun updateNull(columnLabel: String) {
        getRowForUpdate().getColumn(columnLabel).setNull()
    }

    fun updateBoolean(columnIndex: Int, x: Boolean) {
        getRowForUpdate().getColumn(columnIndex).setBoolean(x)
    }

    fun updateBoolean(columnLabel: String, x: Boolean) {
        getRowForUpdate().getColumn(columnLabel).setBoolean(x)
    }

    fun updateByte(columnIndex: Int, x: Byte) {
        getRowForUpdate().getColumn(columnIndex).setByte(x)
    }

    fun updateByte(columnLabel: String, x: Byte) {
        getRowForUpdate().getColumn(columnLabel).setByte(x)
    }

    fun updateShort(columnIndex: Int, x: Short) {
        getRowForUpdate().getColumn(columnIndex).setShort(x)
    }

    fun updateShort(columnLabel: String, x: Short) {
        getRowForUpdate().getColumn(columnLabel).setShort(x)
    }

    fun updateInt(columnIndex: Int, x: Int) {
        getRowForUpdate().getColumn(columnIndex).setInt(x)
    }

    fun updateInt(columnLabel: String, x: Int) {
        getRowForUpdate().getColumn(columnLabel).setInt(x)
    }

    fun updateLong(columnIndex: Int, x: Long) {
        getRowForUpdate().getColumn(columnIndex).setLong(x)
    }

    fun updateLong(columnLabel: String, x: Long) {
        getRowForUpdate().getColumn(columnLabel).setLong(x)
    }

    fun updateFloat(columnIndex: Int, x: Float) {
        getRowForUpdate().getColumn(columnIndex).setFloat(x)
    }

    fun updateFloat(columnLabel: String, x: Float) {
        getRowForUpdate().getColumn(columnLabel).setFloat(x)
    }

    fun updateDouble(columnIndex: Int, x: Double) {
        getRowForUpdate().getColumn(columnIndex).setDouble(x)
    }

    fun updateDouble(columnLabel: String, x: Double) {
        getRowForUpdate().getColumn(columnLabel).setDouble(x)
    }

    fun updateBigDecimal(columnIndex: Int, x: BigDecimal?) {
        getRowForUpdate().getColumn(columnIndex).setBigDecimal(x)
    }

    fun updateBigDecimal(columnLabel: String, x: BigDecimal?) {
        getRowForUpdate().getColumn(columnLabel).setBigDecimal(x)
    }

    fun updateString(columnIndex: Int, x: String?) {
        getRowForUpdate().getColumn(columnIndex).setString(x)
    }

    fun updateString(columnLabel: String, x: String?) {
        getRowForUpdate().getColumn(columnLabel).setString(x)
    }

    fun updateBytes(columnIndex: Int, x: ByteArray?) {
        getRowForUpdate().getColumn(columnIndex).setBytes(x)
    }

    fun updateBytes(columnLabel: String, x: ByteArray?) {
        getRowForUpdate().getColumn(columnLabel).setBytes(x)
    }

    fun updateDate(columnIndex: Int, x: Date?) {
        getRowForUpdate().getColumn(columnIndex).setSqlDate(x)
    }

    fun updateDate(columnLabel: String, x: Date?) {
        getRowForUpdate().getColumn(columnLabel).setSqlDate(x)
    }

    fun updateTime(columnIndex: Int, x: Time?) {
        getRowForUpdate().getColumn(columnIndex).setTime(x)
    }

    fun updateTime(columnLabel: String, x: Time?) {
        getRowForUpdate().getColumn(columnLabel).setTime(x)
    }

    fun updateTimestamp(columnIndex: Int, x: Timestamp?) {
        getRowForUpdate().getColumn(columnIndex).setTimestamp(x)
    }

    fun updateTimestamp(columnLabel: String, x: Timestamp?) {
        getRowForUpdate().getColumn(columnLabel).setTimestamp(x)
    }

    /**
     * A null length means the length is not given. It is passed to the column as is.
     */
    fun updateAsciiStream(columnIndex: Int, x: InputStream?, length: Int? = null) {
        getRowForUpdate().getColumn(columnIndex).setAsciiStream(x, length)
    }

    fun updateAsciiStream(columnLabel: String, x: InputStream?, length: Int? = null) {
        getRowForUpdate().getColumn(columnLabel).setAsciiStream(x, length)
    }

    fun updateBinaryStream(columnIndex: Int, x: InputStream?, length: Int? = null) {
        getRowForUpdate().getColumn(columnIndex).setBinaryStream(x, length)
    }

    fun updateBinaryStream(columnLabel: String, x: InputStream?, length: Int? = null) {
        getRowForUpdate().getColumn(columnLabel).setBinaryStream(x, length)
    }

    fun updateArray(columnIndex: Int, x: java.sql.Array?) {
        getRowForUpdate().getColumn(columnIndex).setArray(x)
    }

    fun updateRowId(columnIndex: Int, x: RowId?) {
        getRowForUpdate().getColumn(columnIndex).setRowId(x)
    }

    fun updateArray(columnLabel: String, x: java.sql.Array?) {
        getRowForUpdate().getColumn(columnLabel).setArray(x)
    }

    fun updateRowId(columnLabel: String, x: RowId?) {
        getRowForUpdate().getColumn(columnLabel).setRowId(x)
    }

    fun updateRef(columnIndex: Int, x: Ref?) {
        getRowForUpdate().getColumn(columnIndex).setRef(x)
    }

    fun updateRef(columnLabel: String, x: Ref?) {
        getRowForUpdate().getColumn(columnLabel).setRef(x)
    }

    fun updateCharacterStream(columnIndex: Int, x: java.io.Reader?, length: Int? = null) {
        getRowForUpdate().getColumn(columnIndex).setCharacterStream(x, length)
    }

    fun updateCharacterStream(columnLabel: String, x: Reader?, length: Int? = null) {
        getRowForUpdate().getColumn(columnLabel).setCharacterStream(x, length)
    }

    /**
     * The SQLType is reduced to its vendorTypeNumber, or to null when no type is given, before it
     * reaches the column.
     */
    fun updateObject(columnIndex: Int, x: Any?, targetSqlType: java.sql.SQLType? = null, scaleOrLength: Int? = null) {
        getRowForUpdate().getColumn(columnIndex).setObject(x, targetSqlType?.vendorTypeNumber, scaleOrLength)
    }

    fun updateObject(columnLabel: String, x: Any?, targetSqlType: java.sql.SQLType? = null, scaleOrLength: Int? = null) {
        getRowForUpdate().getColumn(columnLabel).setObject(x, targetSqlType?.vendorTypeNumber, scaleOrLength)
    }

    fun updateBlob(columnIndex: Int, x: Blob) {
        getRowForUpdate().getColumn(columnIndex).setBlob(x)
    }

    fun updateBlob(columnLabel: String, x: Blob) {
        getRowForUpdate().getColumn(columnLabel).setBlob(x)
    }

    /**
     * A Blob supplied as a stream takes the binary-stream path, with its Long length narrowed to
     * Int by toInt.
     */
    fun updateBlob(columnIndex: Int, inputStream: InputStream, length: Long? = null) {
        getRowForUpdate().getColumn(columnIndex).setBinaryStream(inputStream, length?.toInt())
    }

    fun updateBlob(columnLabel: String, inputStream: InputStream, length: Long? = null) {
        getRowForUpdate().getColumn(columnLabel).setBinaryStream(inputStream, length?.toInt())
    }

    fun updateClob(columnIndex: Int, x: Clob) {
        getRowForUpdate().getColumn(columnIndex).setClob(x)
    }

    fun updateClob(columnLabel: String, x: Clob) {
        getRowForUpdate().getColumn(columnLabel).setClob(x)
    }

    /**
     * A Clob supplied as a reader is written through setCharacterStream, with the length narrowed
     * the same way as updateBlob.
     */
    fun updateClob(columnIndex: Int, reader: Reader, length: Long? = null) {
        getRowForUpdate().getColumn(columnIndex).setCharacterStream(reader, length?.toInt())
    }

    fun updateClob(columnLabel: String, reader: Reader, length: Long? = null) {
        getRowForUpdate().getColumn(columnLabel).setCharacterStream(reader, length?.toInt())
    }

    /**
     * An NString is stored through setString, the same path as updateString.
     */
    fun updateNString(columnIndex: Int, nString: String?) {
        getRowForUpdate().getColumn(columnIndex).setString(nString)
    }

    fun updateNString(columnLabel: String, nString: String?) {
        getRowForUpdate().getColumn(columnLabel).setString(nString)
    }

    fun updateNClob(columnIndex: Int, nClob: java.sql.NClob) {
        getRowForUpdate().getColumn(columnIndex).setNClob(nClob)
    }

    fun updateNClob(columnLabel: String, nClob: java.sql.NClob) {
        getRowForUpdate().getColumn(columnLabel).setNClob(nClob)
    }

    /**
     * An NClob supplied as a reader is written through setNCharacterStream.
     */
    fun updateNClob(columnIndex: Int, reader: Reader, length: Long? = null) {
        getRowForUpdate().getColumn(columnIndex).setNCharacterStream(reader, length?.toInt())
    }

    fun updateNClob(columnLabel: String, reader: Reader, length: Long? = null) {
        getRowForUpdate().getColumn(columnLabel).setNCharacterStream(reader, length?.toInt())
    }

    fun updateSQLXML(columnIndex: Int, xmlObject: java.sql.SQLXML?) {
        getRowForUpdate().getColumn(columnIndex).setSQLXML(xmlObject)
    }

    fun updateSQLXML(columnLabel: String, xmlObject: java.sql.SQLXML?) {
        getRowForUpdate().getColumn(columnLabel).setSQLXML(xmlObject)
    }

    /**
     * Unlike the other stream updaters, this one requires a length.
     */
    fun updateNCharacterStream(columnIndex: Int, x: Reader?, length: Int) {
        getRowForUpdate().getColumn(columnIndex).setNCharacterStream(x, length)
    }

    fun updateNCharacterStream(columnLabel: String, x: Reader?, length: Int) {
        getRowForUpdate().getColumn(columnLabel).setNCharacterStream(x, length)
    }

    /**
     * getRowForUpdate would return the insert row, so the insert row is excluded here first. Only
     * a current row's pending values can be cancelled; its read-only and deleted checks still
     * apply.
     */
    fun cancelRowUpdates() {
        if (isOnInsertRow()) {
            throw invalidOperationOnInsertRow()
        }

        getRowForUpdate().clearPendingValues()
    }

    /**
     * This is the single path for every navigation call. It leaves the insert row, chooses the
     * branch from the stored position, and builds the next state from the result.
     */
    private fun move(
        beforeFirst: () -> CursorMoveResult,
        afterLast: () -> CursorMoveResult,
        inResultSet: () -> CursorMoveResult
    ): Boolean {
        // This comes first so that any move, even one that then fails, has already dropped the
        // insert row and its pending values.
        moveToCurrentRow()

        // The sentinel positions are compared directly, and any other value is treated as a
        // position inside the set.
        val moveResult = if (position == CursorPosition.BeforeFirst.value) {
            beforeFirst()
        } else if (position == CursorPosition.AfterLast.value) {
            afterLast()
        } else {
            // A position inside the set must have a row in the fetch window, or noCurrentRow is
            // thrown before the strategy runs. That row's pending values are dropped before it is
            // left.
            val currentRow = currentRow ?: throw noCurrentRow()
            currentRow.clearPendingValues()
            inResultSet()
        }

        // For example, from BeforeFirst a call to next runs nextMove.beforeFirst, and the state
        // takes that result's position and window.
        cursorState = getNewState(moveResult)
        return moveResult.hasRows
    }

    /**
     * A move keeps the existing rowsCount and takes only the position and fetch window from the
     * result.
     */
    private fun getNewState(moveResult: CursorMoveResult): CursorState {
        return CursorState(
            rowsCount,
            moveResult.newCursorPosition,
            moveResult.fetchWindow
        )
    }

    /**
     * A CRUD operation does the opposite of a move: it takes only the row count from the result
     * and keeps the position and window.
     */
    private fun getNewState(crudResult: CursorCrudResult): CursorState {
        return CursorState(
            crudResult.rowsCount,
            cursorState.position,
            cursorState.fetchWindow
        )
    }

    private fun isOnInsertRow(): Boolean = insertRow != null

    /**
     * Unlike getRowForUpdate, this always reads the fetch window's current row, and it throws
     * noCurrentRow when there is none.
     */
    private fun getRowForGet(): IResultSetRow {
        val currentRow = currentRow ?: throw noCurrentRow()

        // Rows changed by updateRow are re-read before their values are returned
        if (currentRow.needsRefresh() && refreshMove.isSupported() && !isOnInsertRow()) {
            // This throws rowIsDeleted if the row was deleted after it was flagged, and like any
            // move it drops the current row's pending values. On the insert row it waits until
            // the cursor leaves it.
            refreshRow()
            // The flag is cleared on the row captured before the refresh, not on whatever row the
            // window holds now. If refreshMove is not supported, the flag stays set and the values
            // are returned as they are.
            currentRow.markAsRefreshed()
        }

        // The row is looked up again because refreshRow replaced cursorState, and the fetch window
        // may now hold a different row object.
        return this.currentRow ?: throw noCurrentRow()
    }

    /**
     * The read-only check comes first, so a read-only cursor reports that error even on the insert
     * row or with no current row.
     */
    private fun getRowForUpdate(): IResultSetRow {
        if (!crudExecutor.isSupported()) {
            throw resultSetIsReadOnly()
        }

        if (isOnInsertRow()) {
            // The insert row is returned before the deleted check. Its non-null value is
            // guaranteed by isOnInsertRow.
            return insertRow!!
        }

        // This check also throws noCurrentRow when the window has no current row.
        if (rowDeleted()) {
            throw rowIsDeleted()
        }

        return currentRow ?: throw noCurrentRow()
    }
}
