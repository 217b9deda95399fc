/*
 * Adapts a remote result set to the JDBC ResultSet interface. Movement, column reads and row edits
 * are handed to a Cursor, and none of them runs once the lifetime has ended. Every column getter
 * goes through getValue, which records whether the value was null so wasNull can answer. Primitive
 * getters turn that null into zero or false. Closing ends the lifetime, and that queues a close
 * call for the remote side. Fetch direction and size are seeded from the initial state. Type,
 * concurrency and holdability are read from that same initial state.
 */
package com.jetbrains.jdbc.base.resultsets

import com.jetbrains.jdbc.base.factories.jdbc.JdbcFactory
import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.models.RdResultSetInitialState
import com.jetbrains.jdbc.base.resultsets.cursors.Cursor
import com.jetbrains.jdbc.base.resultsets.cursors.CursorPosition
import com.jetbrains.jdbc.base.utils.exceptions.WarningsContainer
import com.jetbrains.jdbc.base.utils.exceptions.resultSetClosed
import com.jetbrains.jdbc.base.utils.protocol.fireOnScheduler
import com.jetbrains.jdbc.base.utils.protocol.properties.RdAsyncProperty
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.onTermination
import com.jetbrains.rd.util.reactive.ISignal

import java.net.URL
import java.sql.Array
import java.sql.Blob
import java.sql.Clob
import java.sql.NClob
import java.sql.Ref
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.RowId
import java.sql.SQLException
import java.sql.SQLFeatureNotSupportedException
import java.sql.SQLType
import java.sql.SQLWarning
import java.sql.SQLXML
import java.sql.Statement
import java.util.Calendar

/**
 * Open/closed state lives entirely in lifetimeDefinition: isClosed is just its negated isAlive,
 * and close() terminates it. The remaining constructor values are fixed for the object's life.
 * initialState supplies the reported type, concurrency and holdability and the starting fetch
 * settings. parentStatement may be null and is returned as is by getStatement.
 */
class ProtocolResultSet(
    private val lifetimeDefinition: LifetimeDefinition,
    private val parentStatement: Statement?,
    private val remoteResultSet: RdResultSet,
    private val initialState: RdResultSetInitialState,
    private val jdbcFactory: JdbcFactory,
    private val cursor: Cursor
) : ResultSet {

    /**
     * Only getWarnings and clearWarnings touch this container. Neither checks for a closed set, so
     * warnings can still be read or cleared after close().
     */
    private val warningsContainer = WarningsContainer()

    /**
     * Set only inside getValue and read only by wasNull. It starts false, and cursor movement and
     * update calls leave it unchanged. After next(), wasNull therefore still describes the last
     * value read on the previous row until another getter runs.
     */
    private var wasPreviousValueNull = false

    /**
     * Property initializers run in declaration order before the init block, so remoteResultSet is
     * ready when createProperty reads its protocol scheduler. The property starts at the
     * server-reported direction and is tied to the remote setFetchDirection signal.
     */
    private val fetchDirection: RdAsyncProperty<Int> = createProperty(initialState.fetchDirection, remoteResultSet.setFetchDirection)
    /**
     * Same arrangement as fetchDirection: starts at initialState.fetchSize and is tied to the
     * remote setFetchSize signal on the protocol scheduler.
     */
    private val fetchSize: RdAsyncProperty<Int> = createProperty(initialState.fetchSize, remoteResultSet.setFetchSize)

    init {
        // Closing the local result set closes the remote one as well
        lifetimeDefinition.onTermination {
            // The close signal is fired through the protocol's scheduler rather than on whatever
            // thread ended the lifetime.
            remoteResultSet.close.fireOnScheduler(remoteResultSet.protocol.scheduler)
        }
    }

    /**
     * Each navigation method first calls throwIfClosed, so a closed set throws the
     * resultSetClosed() error before the cursor is touched. How rows are fetched and positioned is
     * left wholly to Cursor.
     */
    override fun next(): Boolean {
        throwIfClosed()
        return cursor.next()
    }

    override fun isBeforeFirst(): Boolean {
        throwIfClosed()
        return cursor.isBeforeFirst()
    }

    override fun isAfterLast(): Boolean {
        throwIfClosed()
        return cursor.isAfterLast()
    }

    override fun isFirst(): Boolean {
        throwIfClosed()
        return cursor.isFirst()
    }

    /**
     * Like every position query here, this answer comes from the cursor unchanged. The only
     * position translation this class does is in getRow.
     */
    override fun isLast(): Boolean {
        throwIfClosed()
        return cursor.isLast()
    }

    override fun beforeFirst() {
        throwIfClosed()
        cursor.beforeFirst()
    }

    override fun afterLast() {
        throwIfClosed()
        cursor.afterLast()
    }

    override fun first(): Boolean {
        throwIfClosed()
        return cursor.first()
    }

    override fun last(): Boolean {
        throwIfClosed()
        return cursor.last()
    }

    /**
     * The row number goes to the cursor untouched. Negative or out-of-range values get whatever
     * meaning Cursor.absolute gives them.
     */
    override fun absolute(row: Int): Boolean {
        throwIfClosed()
        return cursor.absolute(row)
    }

    override fun relative(rows: Int): Boolean {
        throwIfClosed()
        return cursor.relative(rows)
    }

    /**
     * Backward movement also goes to the cursor. Whether it is allowed for the given type is not
     * checked here, even though getType reports that type from initialState.
     */
    override fun previous(): Boolean {
        throwIfClosed()
        return cursor.previous()
    }

    /**
     * Answers for the most recent getter that went through getValue, not for a given column. For
     * example, getInt on a SQL NULL returns 0 and leaves this true. A later getString that returns
     * text sets it back to false.
     */
    override fun wasNull(): Boolean {
        throwIfClosed()
        return wasPreviousValueNull
    }

    /**
     * Reference-typed getters return the cursor's value directly, null included. getValue only
     * notes the null for wasNull.
     */
    override fun getString(columnIndex: Int): String? {
        throwIfClosed()
        return getValue { cursor.getString(columnIndex) }
    }

    override fun getString(columnLabel: String): String? {
        throwIfClosed()
        return getValue { cursor.getString(columnLabel) }
    }

    override fun getBoolean(columnIndex: Int): Boolean {
        throwIfClosed()
        // The cursor can return null even though the JDBC signature is a primitive. The elvis maps
        // that null to false, so callers must check wasNull to tell a stored false from a NULL.
        return getValue { cursor.getBoolean(columnIndex) } ?: false
    }

    override fun getBoolean(columnLabel: String): Boolean {
        throwIfClosed()
        return getValue { cursor.getBoolean(columnLabel) } ?: false
    }

    override fun getByte(columnIndex: Int): Byte {
        throwIfClosed()
        // A null byte becomes 0 here. The int-typed literal is accepted because Kotlin fits it to
        // Byte.
        return getValue { cursor.getByte(columnIndex) } ?: 0
    }

    override fun getByte(columnLabel: String): Byte {
        throwIfClosed()
        return getValue { cursor.getByte(columnLabel) } ?: 0
    }

    override fun getShort(columnIndex: Int): Short {
        throwIfClosed()
        return getValue { cursor.getShort(columnIndex) } ?: 0
    }

    override fun getShort(columnLabel: String): Short {
        throwIfClosed()
        return getValue { cursor.getShort(columnLabel) } ?: 0
    }

    override fun getInt(columnIndex: Int): Int {
        throwIfClosed()
        // Same null-to-zero mapping as the other primitives. A NULL column and a stored 0 both
        // return 0 and differ only in wasNull.
        return getValue { cursor.getInt(columnIndex) } ?: 0
    }

    override fun getInt(columnLabel: String): Int {
        throwIfClosed()
        return getValue { cursor.getInt(columnLabel) } ?: 0
    }

    override fun getLong(columnIndex: Int): Long {
        throwIfClosed()
        return getValue { cursor.getLong(columnIndex) } ?: 0
    }

    override fun getLong(columnLabel: String): Long {
        throwIfClosed()
        return getValue { cursor.getLong(columnLabel) } ?: 0
    }

    override fun getFloat(columnIndex: Int): Float {
        throwIfClosed()
        // 0f and, below, 0.0 are the null substitutes for the floating types. They keep the result
        // non-null while the flag records the NULL.
        return getValue { cursor.getFloat(columnIndex) } ?: 0f
    }

    override fun getFloat(columnLabel: String): Float {
        throwIfClosed()
        return getValue { cursor.getFloat(columnLabel) } ?: 0f
    }

    override fun getDouble(columnIndex: Int): Double {
        throwIfClosed()
        return getValue { cursor.getDouble(columnIndex) } ?: 0.0
    }

    override fun getDouble(columnLabel: String): Double {
        throwIfClosed()
        return getValue { cursor.getDouble(columnLabel) } ?: 0.0
    }

    /**
     * This overload is deprecated in the ResultSet interface. The annotation silences that
     * warning, and the scale is passed to the cursor unchanged.
     */
    @Suppress("DEPRECATION")
    override fun getBigDecimal(columnIndex: Int, scale: Int): java.math.BigDecimal? {
        throwIfClosed()
        return getValue { cursor.getBigDecimal(columnIndex, scale) }
    }

    @Suppress("DEPRECATION")
    override fun getBigDecimal(columnLabel: String, scale: Int): java.math.BigDecimal? {
        throwIfClosed()
        return getValue { cursor.getBigDecimal(columnLabel, scale) }
    }

    override fun getBigDecimal(columnIndex: Int): java.math.BigDecimal? {
        throwIfClosed()
        return getValue { cursor.getBigDecimal(columnIndex) }
    }

    override fun getBigDecimal(columnLabel: String): java.math.BigDecimal? {
        throwIfClosed()
        return getValue { cursor.getBigDecimal(columnLabel) }
    }

    override fun getBytes(columnIndex: Int): ByteArray? {
        throwIfClosed()
        return getValue { cursor.getBytes(columnIndex) }
    }

    override fun getBytes(columnLabel: String): ByteArray? {
        throwIfClosed()
        return getValue { cursor.getBytes(columnLabel) }
    }

    /**
     * Calendar-less date, time and timestamp getters go to their own cursor overloads rather than
     * calling the calendar forms with null.
     */
    override fun getDate(columnIndex: Int): java.sql.Date? {
        throwIfClosed()
        return getValue { cursor.getDate(columnIndex) }
    }

    override fun getDate(columnLabel: String): java.sql.Date? {
        throwIfClosed()
        return getValue { cursor.getDate(columnLabel) }
    }

    override fun getDate(columnIndex: Int, cal: Calendar?): java.sql.Date? {
        throwIfClosed()
        return getValue { cursor.getDate(columnIndex, cal) }
    }

    override fun getDate(columnLabel: String, cal: Calendar?): java.sql.Date? {
        throwIfClosed()
        return getValue { cursor.getDate(columnLabel, cal) }
    }

    override fun getTime(columnIndex: Int): java.sql.Time? {
        throwIfClosed()
        return getValue { cursor.getTime(columnIndex) }
    }

    override fun getTime(columnLabel: String): java.sql.Time? {
        throwIfClosed()
        return getValue { cursor.getTime(columnLabel) }
    }

    override fun getTime(columnIndex: Int, cal: Calendar?): java.sql.Time? {
        throwIfClosed()
        return getValue { cursor.getTime(columnIndex, cal) }
    }

    override fun getTime(columnLabel: String, cal: Calendar?): java.sql.Time? {
        throwIfClosed()
        return getValue { cursor.getTime(columnLabel, cal) }
    }

    override fun getTimestamp(columnIndex: Int): java.sql.Timestamp? {
        throwIfClosed()
        return getValue { cursor.getTimestamp(columnIndex) }
    }

    override fun getTimestamp(columnLabel: String): java.sql.Timestamp? {
        throwIfClosed()
        return getValue { cursor.getTimestamp(columnLabel) }
    }

    override fun getTimestamp(columnIndex: Int, cal: Calendar?): java.sql.Timestamp? {
        throwIfClosed()
        return getValue { cursor.getTimestamp(columnIndex, cal) }
    }

    override fun getTimestamp(columnLabel: String, cal: Calendar?): java.sql.Timestamp? {
        throwIfClosed()
        return getValue { cursor.getTimestamp(columnLabel, cal) }
    }

    override fun getAsciiStream(columnIndex: Int): java.io.InputStream? {
        throwIfClosed()
        return getValue { cursor.getAsciiStream(columnIndex) }
    }

    override fun getAsciiStream(columnLabel: String): java.io.InputStream? {
        throwIfClosed()
        return getValue { cursor.getAsciiStream(columnLabel) }
    }

    /**
     * Deprecated in ResultSet as well. The stream comes straight from the cursor, and a null
     * stream is recorded for wasNull like any other value.
     */
    @Suppress("DEPRECATION")
    override fun getUnicodeStream(columnIndex: Int): java.io.InputStream? {
        throwIfClosed()
        return getValue { cursor.getUnicodeStream(columnIndex) }
    }

    @Suppress("DEPRECATION")
    override fun getUnicodeStream(columnLabel: String): java.io.InputStream? {
        throwIfClosed()
        return getValue { cursor.getUnicodeStream(columnLabel) }
    }

    override fun getBinaryStream(columnIndex: Int): java.io.InputStream? {
        throwIfClosed()
        return getValue { cursor.getBinaryStream(columnIndex) }
    }

    override fun getBinaryStream(columnLabel: String): java.io.InputStream? {
        throwIfClosed()
        return getValue { cursor.getBinaryStream(columnLabel) }
    }

    override fun getObject(columnIndex: Int): Any? {
        throwIfClosed()
        return getValue { cursor.getObject(columnIndex) }
    }

    override fun getObject(columnLabel: String): Any? {
        throwIfClosed()
        return getValue { cursor.getObject(columnLabel) }
    }

    /**
     * Type-map lookups are not supported. Both map overloads throw SQLFeatureNotSupportedException
     * without calling throwIfClosed, so a closed set gives this error rather than the closed one.
     */
    override fun getObject(columnIndex: Int, map: MutableMap<String, Class<*>>?): Any {
        throw SQLFeatureNotSupportedException()
    }

    override fun getObject(columnLabel: String?, map: MutableMap<String, Class<*>>?): Any {
        throw SQLFeatureNotSupportedException()
    }

    /**
     * The requested class is forwarded, so any conversion to T happens in the cursor. A null
     * result still updates the wasNull flag.
     */
    override fun <T : Any?> getObject(columnIndex: Int, type: Class<T>): T? {
        throwIfClosed()
        return getValue { cursor.getObject(columnIndex, type) }
    }

    override fun <T : Any?> getObject(columnLabel: String, type: Class<T>): T? {
        throwIfClosed()
        return getValue { cursor.getObject(columnLabel, type) }
    }

    override fun getCharacterStream(columnIndex: Int): java.io.Reader? {
        throwIfClosed()
        return getValue { cursor.getCharacterStream(columnIndex) }
    }

    override fun getCharacterStream(columnLabel: String): java.io.Reader? {
        throwIfClosed()
        return getValue { cursor.getCharacterStream(columnLabel) }
    }

    override fun getRef(columnIndex: Int): Ref? {
        throwIfClosed()
        return getValue { cursor.getRef(columnIndex) }
    }

    override fun getRef(columnLabel: String): Ref? {
        throwIfClosed()
        return getValue { cursor.getRef(columnLabel) }
    }

    override fun getBlob(columnIndex: Int): Blob? {
        throwIfClosed()
        return getValue { cursor.getBlob(columnIndex) }
    }

    override fun getBlob(columnLabel: String): Blob? {
        throwIfClosed()
        return getValue { cursor.getBlob(columnLabel) }
    }

    override fun getClob(columnIndex: Int): Clob? {
        throwIfClosed()
        return getValue { cursor.getClob(columnIndex) }
    }

    override fun getClob(columnLabel: String): Clob? {
        throwIfClosed()
        return getValue { cursor.getClob(columnLabel) }
    }

    override fun getArray(columnIndex: Int): Array? {
        throwIfClosed()
        return getValue { cursor.getArray(columnIndex) }
    }

    override fun getArray(columnLabel: String): Array? {
        throwIfClosed()
        return getValue { cursor.getArray(columnLabel) }
    }

    override fun getURL(columnIndex: Int): URL? {
        throwIfClosed()
        return getValue { cursor.getURL(columnIndex) }
    }

    override fun getURL(columnLabel: String): URL? {
        throwIfClosed()
        return getValue { cursor.getURL(columnLabel) }
    }

    override fun getRowId(columnIndex: Int): RowId? {
        throwIfClosed()
        return getValue { cursor.getRowId(columnIndex) }
    }

    override fun getRowId(columnLabel: String): RowId? {
        throwIfClosed()
        return getValue { cursor.getRowId(columnLabel) }
    }

    override fun getNClob(columnIndex: Int): NClob? {
        throwIfClosed()
        return getValue { cursor.getNClob(columnIndex) }
    }

    override fun getNClob(columnLabel: String): NClob? {
        throwIfClosed()
        return getValue { cursor.getNClob(columnLabel) }
    }

    override fun getSQLXML(columnIndex: Int): SQLXML? {
        throwIfClosed()
        return getValue { cursor.getSQLXML(columnIndex) }
    }

    override fun getSQLXML(columnLabel: String): SQLXML? {
        throwIfClosed()
        return getValue { cursor.getSQLXML(columnLabel) }
    }

    override fun getNString(columnIndex: Int): String? {
        throwIfClosed()
        return getValue { cursor.getNString(columnIndex) }
    }

    override fun getNString(columnLabel: String): String? {
        throwIfClosed()
        return getValue { cursor.getNString(columnLabel) }
    }

    override fun getNCharacterStream(columnIndex: Int): java.io.Reader? {
        throwIfClosed()
        return getValue { cursor.getNCharacterStream(columnIndex) }
    }

    override fun getNCharacterStream(columnLabel: String): java.io.Reader? {
        throwIfClosed()
        return getValue { cursor.getNCharacterStream(columnLabel) }
    }

    /**
     * Updaters forward straight to the cursor's pending-row handling. They do not touch
     * wasPreviousValueNull, so wasNull keeps describing the last read.
     */
    override fun updateNull(columnIndex: Int) {
        throwIfClosed()
        cursor.updateNull(columnIndex)
    }

    override fun updateNull(columnLabel: String) {
        throwIfClosed()
        cursor.updateNull(columnLabel)
    }

    override fun updateBoolean(columnIndex: Int, x: Boolean) {
        throwIfClosed()
        cursor.updateBoolean(columnIndex, x)
    }

    override fun updateBoolean(columnLabel: String, x: Boolean) {
        throwIfClosed()
        cursor.updateBoolean(columnLabel, x)
    }

    override fun updateByte(columnIndex: Int, x: Byte) {
        throwIfClosed()
        cursor.updateByte(columnIndex, x)
    }

    override fun updateByte(columnLabel: String, x: Byte) {
        throwIfClosed()
        cursor.updateByte(columnLabel, x)
    }

    override fun updateShort(columnIndex: Int, x: Short) {
        throwIfClosed()
        cursor.updateShort(columnIndex, x)
    }

    override fun updateShort(columnLabel: String, x: Short) {
        throwIfClosed()
        cursor.updateShort(columnLabel, x)
    }

    override fun updateInt(columnIndex: Int, x: Int) {
        throwIfClosed()
        cursor.updateInt(columnIndex, x)
    }

    override fun updateInt(columnLabel: String, x: Int) {
        throwIfClosed()
        cursor.updateInt(columnLabel, x)
    }

    override fun updateLong(columnIndex: Int, x: Long) {
        throwIfClosed()
        cursor.updateLong(columnIndex, x)
    }

    override fun updateLong(columnLabel: String, x: Long) {
        throwIfClosed()
        cursor.updateLong(columnLabel, x)
    }

    override fun updateFloat(columnIndex: Int, x: Float) {
        throwIfClosed()
        cursor.updateFloat(columnIndex, x)
    }

    override fun updateFloat(columnLabel: String, x: Float) {
        throwIfClosed()
        cursor.updateFloat(columnLabel, x)
    }

    override fun updateDouble(columnIndex: Int, x: Double) {
        throwIfClosed()
        cursor.updateDouble(columnIndex, x)
    }

    override fun updateDouble(columnLabel: String, x: Double) {
        throwIfClosed()
        cursor.updateDouble(columnLabel, x)
    }

    override fun updateBigDecimal(columnIndex: Int, x: java.math.BigDecimal?) {
        throwIfClosed()
        cursor.updateBigDecimal(columnIndex, x)
    }

    override fun updateBigDecimal(columnLabel: String, x: java.math.BigDecimal?) {
        throwIfClosed()
        cursor.updateBigDecimal(columnLabel, x)
    }

    /**
     * Null strings and null reference values pass through unchanged. How a null update differs
     * from updateNull is up to the cursor.
     */
    override fun updateString(columnIndex: Int, x: String?) {
        throwIfClosed()
        cursor.updateString(columnIndex, x)
    }

    override fun updateString(columnLabel: String, x: String?) {
        throwIfClosed()
        cursor.updateString(columnLabel, x)
    }

    override fun updateBytes(columnIndex: Int, x: ByteArray?) {
        throwIfClosed()
        cursor.updateBytes(columnIndex, x)
    }

    override fun updateBytes(columnLabel: String, x: ByteArray?) {
        throwIfClosed()
        cursor.updateBytes(columnLabel, x)
    }

    override fun updateDate(columnIndex: Int, x: java.sql.Date?) {
        throwIfClosed()
        cursor.updateDate(columnIndex, x)
    }

    override fun updateDate(columnLabel: String, x: java.sql.Date?) {
        throwIfClosed()
        cursor.updateDate(columnLabel, x)
    }

    override fun updateTime(columnIndex: Int, x: java.sql.Time?) {
        throwIfClosed()
        cursor.updateTime(columnIndex, x)
    }

    override fun updateTime(columnLabel: String, x: java.sql.Time?) {
        throwIfClosed()
        cursor.updateTime(columnLabel, x)
    }

    override fun updateTimestamp(columnIndex: Int, x: java.sql.Timestamp?) {
        throwIfClosed()
        cursor.updateTimestamp(columnIndex, x)
    }

    override fun updateTimestamp(columnLabel: String, x: java.sql.Timestamp?) {
        throwIfClosed()
        cursor.updateTimestamp(columnLabel, x)
    }

    override fun updateAsciiStream(columnIndex: Int, x: java.io.InputStream?, length: Int) {
        throwIfClosed()
        cursor.updateAsciiStream(columnIndex, x, length)
    }

    override fun updateAsciiStream(columnLabel: String, x: java.io.InputStream?, length: Int) {
        throwIfClosed()
        cursor.updateAsciiStream(columnLabel, x, length)
    }

    override fun updateAsciiStream(columnIndex: Int, x: java.io.InputStream?, length: Long) {
        throwIfClosed()
        // The cursor only takes an Int length, so the Long is narrowed with toInt, which keeps the
        // low 32 bits. A length of 3_000_000_000 arrives as -1_294_967_296.
        cursor.updateAsciiStream(columnIndex, x, length.toInt())
    }

    override fun updateAsciiStream(columnLabel: String, x: java.io.InputStream?, length: Long) {
        throwIfClosed()
        cursor.updateAsciiStream(columnLabel, x, length.toInt())
    }

    override fun updateAsciiStream(columnIndex: Int, x: java.io.InputStream?) {
        throwIfClosed()
        cursor.updateBinaryStream(columnIndex, x)
    }

    override fun updateAsciiStream(columnLabel: String, x: java.io.InputStream?) {
        throwIfClosed()
        cursor.updateBinaryStream(columnLabel, x)
    }

    override fun updateBinaryStream(columnIndex: Int, x: java.io.InputStream?, length: Int) {
        throwIfClosed()
        cursor.updateBinaryStream(columnIndex, x, length)
    }

    override fun updateBinaryStream(columnLabel: String, x: java.io.InputStream?, length: Int) {
        throwIfClosed()
        cursor.updateBinaryStream(columnLabel, x, length)
    }

    override fun updateBinaryStream(columnIndex: Int, x: java.io.InputStream?, length: Long) {
        throwIfClosed()
        // Same Long-to-Int narrowing as the ASCII stream overload: lengths up to Int.MAX_VALUE
        // pass unchanged, and larger ones wrap.
        cursor.updateBinaryStream(columnIndex, x, length.toInt())
    }

    override fun updateBinaryStream(columnLabel: String, x: java.io.InputStream?, length: Long) {
        throwIfClosed()
        cursor.updateBinaryStream(columnLabel, x, length.toInt())
    }

    override fun updateBinaryStream(columnIndex: Int, x: java.io.InputStream?) {
        throwIfClosed()
        cursor.updateBinaryStream(columnIndex, x)
    }

    override fun updateBinaryStream(columnLabel: String, x: java.io.InputStream?) {
        throwIfClosed()
        cursor.updateBinaryStream(columnLabel, x)
    }

    override fun updateCharacterStream(columnIndex: Int, x: java.io.Reader?, length: Int) {
        throwIfClosed()
        cursor.updateCharacterStream(columnIndex, x, length)
    }

    override fun updateCharacterStream(columnLabel: String, x: java.io.Reader?, length: Int) {
        throwIfClosed()
        cursor.updateCharacterStream(columnLabel, x, length)
    }

    override fun updateCharacterStream(columnIndex: Int, x: java.io.Reader?, length: Long) {
        throwIfClosed()
        cursor.updateCharacterStream(columnIndex, x, length.toInt())
    }

    override fun updateCharacterStream(columnLabel: String, x: java.io.Reader?, length: Long) {
        throwIfClosed()
        cursor.updateCharacterStream(columnLabel, x, length.toInt())
    }

    override fun updateCharacterStream(columnIndex: Int, x: java.io.Reader?) {
        throwIfClosed()
        cursor.updateCharacterStream(columnIndex, x)
    }

    override fun updateCharacterStream(columnLabel: String, x: java.io.Reader?) {
        throwIfClosed()
        cursor.updateCharacterStream(columnLabel, x)
    }

    /**
     * The JDBC form without a target type reaches the cursor's four-argument updateObject with a
     * null SQLType and the given scale or length.
     */
    override fun updateObject(columnIndex: Int, x: Any?, scaleOrLength: Int) {
        throwIfClosed()
        cursor.updateObject(columnIndex, x, null, scaleOrLength)
    }

    override fun updateObject(columnIndex: Int, x: Any?) {
        throwIfClosed()
        cursor.updateObject(columnIndex, x)
    }

    override fun updateObject(columnLabel: String, x: Any?, scaleOrLength: Int) {
        throwIfClosed()
        cursor.updateObject(columnLabel, x, null, scaleOrLength)
    }

    override fun updateObject(columnLabel: String, x: Any?) {
        throwIfClosed()
        cursor.updateObject(columnLabel, x)
    }

    override fun updateObject(columnIndex: Int, x: Any?, targetSqlType: SQLType?) {
        throwIfClosed()
        cursor.updateObject(columnIndex, x, targetSqlType)
    }

    override fun updateObject(columnIndex: Int, x: Any?, targetSqlType: SQLType?, scaleOrLength: Int) {
        throwIfClosed()
        cursor.updateObject(columnIndex, x, targetSqlType, scaleOrLength)
    }

    override fun updateObject(columnLabel: String, x: Any?, targetSqlType: SQLType?) {
        throwIfClosed()
        cursor.updateObject(columnLabel, x, targetSqlType)
    }

    override fun updateObject(columnLabel: String, x: Any?, targetSqlType: SQLType?, scaleOrLength: Int) {
        throwIfClosed()
        cursor.updateObject(columnLabel, x, targetSqlType, scaleOrLength)
    }

    override fun updateRef(columnIndex: Int, x: Ref?) {
        throwIfClosed()
        cursor.updateRef(columnIndex, x)
    }

    override fun updateRef(columnLabel: String, x: Ref?) {
        throwIfClosed()
        cursor.updateRef(columnLabel, x)
    }

    /**
     * Kotlin declares the Blob and stream parameters of these overloads non-null. A Java caller
     * passing null gets a NullPointerException from Kotlin's parameter check before throwIfClosed
     * runs.
     */
    override fun updateBlob(columnIndex: Int, x: Blob) {
        throwIfClosed()
        cursor.updateBlob(columnIndex, x)
    }

    override fun updateBlob(columnLabel: String, x: Blob) {
        throwIfClosed()
        cursor.updateBlob(columnLabel, x)
    }

    override fun updateBlob(columnIndex: Int, inputStream: java.io.InputStream, length: Long) {
        throwIfClosed()
        cursor.updateBlob(columnIndex, inputStream, length)
    }

    override fun updateBlob(columnLabel: String, inputStream: java.io.InputStream, length: Long) {
        throwIfClosed()
        cursor.updateBlob(columnLabel, inputStream, length)
    }

    override fun updateBlob(columnIndex: Int, inputStream: java.io.InputStream) {
        throwIfClosed()
        cursor.updateBlob(columnIndex, inputStream)
    }

    override fun updateBlob(columnLabel: String, inputStream: java.io.InputStream) {
        throwIfClosed()
        cursor.updateBlob(columnLabel, inputStream)
    }

    override fun updateClob(columnIndex: Int, x: Clob) {
        throwIfClosed()
        cursor.updateClob(columnIndex, x)
    }

    override fun updateClob(columnLabel: String, x: Clob) {
        throwIfClosed()
        cursor.updateClob(columnLabel, x)
    }

    override fun updateClob(columnIndex: Int, reader: java.io.Reader, length: Long) {
        throwIfClosed()
        cursor.updateClob(columnIndex, reader, length)
    }

    override fun updateClob(columnLabel: String, reader: java.io.Reader, length: Long) {
        throwIfClosed()
        cursor.updateClob(columnLabel, reader, length)
    }

    override fun updateClob(columnIndex: Int, reader: java.io.Reader) {
        throwIfClosed()
        cursor.updateClob(columnIndex, reader)
    }

    override fun updateClob(columnLabel: String, reader: java.io.Reader) {
        throwIfClosed()
        cursor.updateClob(columnLabel, reader)
    }

    override fun updateArray(columnIndex: Int, x: Array?) {
        throwIfClosed()
        cursor.updateArray(columnIndex, x)
    }

    override fun updateArray(columnLabel: String, x: Array?) {
        throwIfClosed()
        cursor.updateArray(columnLabel, x)
    }

    override fun updateRowId(columnIndex: Int, x: RowId?) {
        throwIfClosed()
        cursor.updateRowId(columnIndex, x)
    }

    override fun updateRowId(columnLabel: String, x: RowId?) {
        throwIfClosed()
        cursor.updateRowId(columnLabel, x)
    }

    override fun updateNString(columnIndex: Int, nString: String?) {
        throwIfClosed()
        cursor.updateNString(columnIndex, nString)
    }

    override fun updateNString(columnLabel: String, nString: String?) {
        throwIfClosed()
        cursor.updateNString(columnLabel, nString)
    }

    override fun updateNClob(columnIndex: Int, nClob: NClob) {
        throwIfClosed()
        cursor.updateNClob(columnIndex, nClob)
    }

    override fun updateNClob(columnLabel: String, nClob: NClob) {
        throwIfClosed()
        cursor.updateNClob(columnLabel, nClob)
    }

    override fun updateNClob(columnIndex: Int, reader: java.io.Reader, length: Long) {
        throwIfClosed()
        cursor.updateNClob(columnIndex, reader, length)
    }

    override fun updateNClob(columnLabel: String, reader: java.io.Reader, length: Long) {
        throwIfClosed()
        cursor.updateNClob(columnLabel, reader, length)
    }

    override fun updateNClob(columnIndex: Int, reader: java.io.Reader) {
        throwIfClosed()
        cursor.updateNClob(columnIndex, reader)
    }

    override fun updateNClob(columnLabel: String, reader: java.io.Reader) {
        throwIfClosed()
        cursor.updateNClob(columnLabel, reader)
    }

    override fun updateSQLXML(columnIndex: Int, xmlObject: SQLXML?) {
        throwIfClosed()
        cursor.updateSQLXML(columnIndex, xmlObject)
    }

    override fun updateSQLXML(columnLabel: String, xmlObject: SQLXML?) {
        throwIfClosed()
        cursor.updateSQLXML(columnLabel, xmlObject)
    }

    override fun updateNCharacterStream(columnIndex: Int, x: java.io.Reader?, length: Long) {
        throwIfClosed()
        // The cursor receives length.toInt(), so only lengths that fit in an Int reach it
        // unchanged.
        cursor.updateNCharacterStream(columnIndex, x, length.toInt())
    }

    override fun updateNCharacterStream(columnLabel: String, x: java.io.Reader?, length: Long) {
        throwIfClosed()
        cursor.updateNCharacterStream(columnLabel, x, length.toInt())
    }

    override fun updateNCharacterStream(columnIndex: Int, x: java.io.Reader?) {
        throwIfClosed()
        // Delegates to this class's Long overload, so throwIfClosed runs twice. Long.MAX_VALUE
        // narrowed by toInt becomes -1, which is the length the cursor receives.
        updateNCharacterStream(columnIndex, x, Long.MAX_VALUE)
    }

    override fun updateNCharacterStream(columnLabel: String, x: java.io.Reader?) {
        throwIfClosed()
        updateNCharacterStream(columnLabel, x, Long.MAX_VALUE)
    }

    /**
     * The row-state flags come from the cursor. This class keeps no record of inserted, updated or
     * deleted rows.
     */
    override fun rowUpdated(): Boolean {
        throwIfClosed()
        return cursor.rowUpdated()
    }

    override fun rowInserted(): Boolean {
        throwIfClosed()
        return cursor.rowInserted()
    }

    override fun rowDeleted(): Boolean {
        throwIfClosed()
        return cursor.rowDeleted()
    }

    /**
     * Row writes, deletes and refreshes are carried out by the cursor. Their order, such as
     * moveToInsertRow, then updateXxx, then insertRow, is enforced there, not here.
     */
    override fun insertRow() {
        throwIfClosed()
        cursor.insertRow()
    }

    override fun updateRow() {
        throwIfClosed()
        cursor.updateRow()
    }

    override fun deleteRow() {
        throwIfClosed()
        cursor.deleteRow()
    }

    override fun refreshRow() {
        throwIfClosed()
        cursor.refreshRow()
    }

    override fun cancelRowUpdates() {
        throwIfClosed()
        cursor.cancelRowUpdates()
    }

    /**
     * Switching to and from the insert row is cursor state too. getRow keeps reporting
     * cursor.position whichever row is active.
     */
    override fun moveToInsertRow() {
        throwIfClosed()
        cursor.moveToInsertRow()
    }

    override fun moveToCurrentRow() {
        throwIfClosed()
        cursor.moveToCurrentRow()
    }

    /**
     * With a null interface this returns null. Otherwise Class.cast either returns this object or
     * throws ClassCastException, whose message is rewrapped as an SQLException. For example,
     * unwrap(ResultSet::class.java) returns this. No closed check is made.
     */
    override fun <T : Any?> unwrap(iface: Class<T>?): T? {
        iface?.let {
            try {
                return iface.cast(this)
            } catch (e: ClassCastException) {
                throw SQLException(e.message)
            }
        }

        return null
    }

    override fun isWrapperFor(iface: Class<*>?): Boolean {
        // A null class gives false. Otherwise the answer is an instanceof test against this object
        // only, since nothing wrapped is consulted.
        return iface?.isInstance(this) ?: false
    }

    /**
     * Terminating the lifetime flips isClosed to true for every guarded method. It also runs the
     * handler registered in init, which queues the remote close.
     */
    override fun close() {
        lifetimeDefinition.terminate()
    }

    override fun getWarnings(): SQLWarning? {
        return warningsContainer.warnings
    }

    override fun clearWarnings() {
        warningsContainer.clearWarnings()
    }

    /**
     * Positioned updates by cursor name are not offered, so after the closed check this always
     * returns null.
     */
    override fun getCursorName(): String? {
        throwIfClosed()
        return null
    }

    override fun getMetaData(): ResultSetMetaData {
        throwIfClosed()
        // Each call goes back to jdbcFactory with remoteResultSet. Metadata is not stored on this
        // object.
        return jdbcFactory.createResultSetMetadata(remoteResultSet)
    }

    override fun findColumn(columnLabel: String): Int {
        throwIfClosed()
        // The cursor's metadata uses zero-based column indexes, while JDBC columns start at 1. A
        // label at metadata index 2 is therefore reported as column 3.
        return cursor.metadata.getColumnIndex(columnLabel) + 1
    }

    override fun getRow(): Int {
        throwIfClosed()
        // The two sentinel positions are compared with the cursor's numeric position and reported
        // as 0, meaning no current row. Any other position is returned unchanged, so callers see
        // the cursor's own row numbering.
        if (cursor.position == CursorPosition.BeforeFirst.value
            || cursor.position == CursorPosition.AfterLast.value
        ) {
            return 0
        }
        return cursor.position
    }

    override fun setFetchDirection(direction: Int) {
        throwIfClosed()
        // The direction is not validated here. It is stored through the async property built in
        // createProperty, tied to the remote setFetchDirection signal.
        fetchDirection.set(direction)
    }

    override fun getFetchDirection(): Int {
        throwIfClosed()
        // Reads the value held by the local property, which starts as initialState.fetchDirection.
        return fetchDirection.get()
    }

    override fun setFetchSize(rows: Int) {
        throwIfClosed()
        // As with direction, the row count is not range-checked here and is handed to the
        // fetchSize property.
        fetchSize.set(rows)
    }

    override fun getFetchSize(): Int {
        throwIfClosed()
        return fetchSize.get()
    }

    override fun getType(): Int {
        throwIfClosed()
        // Type, concurrency and holdability are never refreshed, so they always report what
        // initialState carried when the set was created.
        return initialState.type
    }

    override fun getConcurrency(): Int {
        throwIfClosed()
        return initialState.concurrency
    }

    override fun getStatement(): Statement? {
        throwIfClosed()
        // Returns the statement given at construction. It may be null when the set was not created
        // by a Statement.
        return parentStatement
    }

    override fun getHoldability(): Int {
        throwIfClosed()
        return initialState.holdability
    }

    override fun isClosed(): Boolean {
        // Left unguarded so callers can ask after close(). It is the single source for the closed
        // state that throwIfClosed reads.
        return !lifetimeDefinition.isAlive
    }

    private fun throwIfClosed() {
        // isClosed here is Kotlin's property syntax for the isClosed() override above, so this
        // check and the public answer cannot disagree.
        if (isClosed) {
            throw resultSetClosed()
        }
    }

    /**
     * Inline, so the lambda body is placed in each getter with no function object per read. The
     * value is returned unchanged. The also block only records whether it was null, and that
     * record is what wasNull reads.
     */
    private inline fun <T> getValue(func: () -> T?): T? {
        return func().also {
            wasPreviousValueNull = it == null
        }
    }

    /**
     * Both fetch properties share the remote protocol's scheduler. Each is tied to the signal
     * passed in, so that setter runs on the scheduler that owns the remote model.
     */
    private fun <T> createProperty(initialValue: T, signal: ISignal<T>): RdAsyncProperty<T> {
        return RdAsyncProperty(initialValue, remoteResultSet.protocol.scheduler, signal)
    }
}
