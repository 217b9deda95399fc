/*
 * Runs a statement with bound parameters on the remote side of an rd protocol model, and exposes
 * it through the standard JDBC statement methods. The setters store each value in a
 * StatementParameters object tied to the statement's lifetime. The three no-argument execute
 * methods then call protocol helpers on remoteStatement and wrap any returned result set through
 * jdbcFactory. Every setter and execute method first calls throwIfClosed, and each execute clears
 * the previous result before running. The SQL-text execute variants and all batch methods throw,
 * so the statement's text cannot be replaced after construction.
 */
package com.jetbrains.jdbc.base.statements

import com.jetbrains.jdbc.base.factories.IParametersFactory
import com.jetbrains.jdbc.base.factories.jdbc.JdbcFactory
import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdStatementWithParams
import com.jetbrains.jdbc.base.models.RdStatementWithParamsInitialState
import com.jetbrains.jdbc.base.statements.parameters.StatementParameters
import com.jetbrains.jdbc.base.utils.exceptions.methodCannotTakeParameters
import com.jetbrains.jdbc.base.utils.protocol.executePreparedUpdate
import com.jetbrains.jdbc.base.utils.protocol.executeQuery
import com.jetbrains.jdbc.base.utils.protocol.sync
import com.jetbrains.jdbc.base.utils.protocol.initialization.ParameterInitializationData
import com.jetbrains.jdbc.base.utils.protocol.pooling.IStatementPool
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

import java.io.InputStream
import java.io.Reader
import java.math.BigDecimal
import java.net.URL
import java.sql.Blob
import java.sql.Clob
import java.sql.Connection
import java.sql.Date
import java.sql.NClob
import java.sql.ParameterMetaData
import java.sql.Ref
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.RowId
import java.sql.SQLFeatureNotSupportedException
import java.sql.SQLXML
import java.sql.Time
import java.sql.Timestamp
import java.util.Calendar

/**
 * Abstract base whose type parameter T fixes the remote statement type and the matching pool type.
 * Most constructor arguments go straight to ProtocolStatement. rdParameters and parametersFactory
 * are used only to build the parameters field below.
 */
abstract class ProtocolStatementWithParameters<T: RdStatementWithParams>(connection: Connection,
                                                                         lifetimeDefinition: LifetimeDefinition,
                                                                         jdbcFactory: JdbcFactory,
                                                                         parametersFactory: IParametersFactory,
                                                                         statementPool: IStatementPool<T>,
                                                                         remoteStatement: T,
                                                                         initialState: RdStatementWithParamsInitialState,
                                                                         rdModel: JdbcModel,
                                                                         rdParameters: List<ParameterInitializationData>,
                                                                         statementParser: IStatementParser)
    : ProtocolStatement<T, RdStatementWithParamsInitialState>(connection, remoteStatement, initialState, rdModel, statementPool, lifetimeDefinition, jdbcFactory, statementParser) {

    /**
     * Built from the same remoteStatement and lifetime as the statement itself, so the parameter
     * objects end together with it. Every setter, clearParameters and getParameterMetaData work
     * through this one instance.
     */
    protected val parameters = StatementParameters(remoteStatement, rdParameters, parametersFactory, lifetimeDefinition.lifetime)

    /**
     * Returns null instead of throwing when the remote call yields no result set. Whatever is
     * returned is also kept in currentResultSet.
     */
    open fun executeQuery(): ResultSet? {
        throwIfClosed()
        // Clearing first means that a failed or empty execution does not leave the previous
        // execution's result set or update count behind.
        clearCurrentResult()

        val receivedResultSet = remoteStatement.executeQuery(lifetimeDefinition.lifetime, rdModel)
        // The let passes a null remote result straight through, so currentResultSet becomes null
        // and no wrapper is created.
        currentResultSet = receivedResultSet?.let { jdbcFactory.createResultSet(lifetimeDefinition.lifetime, it, this) }
        return currentResultSet
    }

    /**
     * Returns the count from executePreparedUpdate directly and does not store it in
     * currentUpdateCount, unlike execute().
     */
    open fun executeUpdate(): Int {
        throwIfClosed()
        clearCurrentResult()

        return remoteStatement.executePreparedUpdate(lifetimeDefinition.lifetime)
    }

    /**
     * A single sync round trip returns either a result set or an update count. The return value is
     * true only in the result-set case, following the JDBC execute contract.
     */
    open fun execute(): Boolean {
        throwIfClosed()
        clearCurrentResult()

        val executionResult = remoteStatement.sync(lifetimeDefinition.lifetime, rdModel)
        return if (executionResult.isResultSet) {
            //an exception here means broken protocol
            val receivedResultSet = executionResult.receivedResultSet!!
            currentResultSet = jdbcFactory.createResultSet(lifetimeDefinition.lifetime, receivedResultSet, this)
            true
        }
        else {
            // Only this branch sets currentUpdateCount, and currentResultSet stays as
            // clearCurrentResult left it. The result-set branch likewise leaves the update count
            // untouched.
            currentUpdateCount = executionResult.updateCount
            false
        }
    }

    /**
     * The parameterless addBatch, clearBatch and executeBatch all throw
     * SQLFeatureNotSupportedException, so batching is never available here. None of them checks
     * whether the statement is closed first.
     */
    fun addBatch() {
        throw SQLFeatureNotSupportedException()
    }

    override fun clearBatch() {
        throw SQLFeatureNotSupportedException()
    }

    override fun executeBatch(): IntArray {
        throw SQLFeatureNotSupportedException()
    }

    //region setters
    fun setNull(parameterIndex: Int, sqlType: Int) {
        // Like every setter below, this checks the closed state and then delegates to the
        // parameter object for parameterIndex. Any range check on the index happens inside
        // getParameter.
        throwIfClosed()

        parameters.getParameter(parameterIndex).setNull(sqlType)
    }

    /**
     * typeName is ignored and the call forwards to the two-argument setNull. As a result
     * throwIfClosed runs twice, which has no effect beyond the first check.
     */
    fun setNull(parameterIndex: Int, sqlType: Int, typeName: String?) {
        throwIfClosed()

        setNull(parameterIndex, sqlType)
    }

    fun setBoolean(parameterIndex: Int, x: Boolean) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setBoolean(x)
    }

    fun setByte(parameterIndex: Int, x: Byte) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setByte(x)
    }

    fun setShort(parameterIndex: Int, x: Short) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setShort(x)
    }

    fun setInt(parameterIndex: Int, x: Int) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setInt(x)
    }

    fun setLong(parameterIndex: Int, x: Long) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setLong(x)
    }

    fun setFloat(parameterIndex: Int, x: Float) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setFloat(x)
    }

    fun setDouble(parameterIndex: Int, x: Double) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setDouble(x)
    }

    fun setBigDecimal(parameterIndex: Int, x: BigDecimal) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setBigDecimal(x)
    }

    fun setString(parameterIndex: Int, x: String?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setString(x)
    }

    fun setBytes(parameterIndex: Int, x: ByteArray?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setBytes(x)
    }

    fun setDate(parameterIndex: Int, x: Date?) {
        throwIfClosed()

        // java.sql.Date is routed to setSqlDate, keeping it apart from other date types the
        // parameter object may accept.
        parameters.getParameter(parameterIndex).setSqlDate(x)
    }

    fun setDate(parameterIndex: Int, x: Date?, cal: Calendar?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setSqlDate(x, cal)
    }

    fun setTime(parameterIndex: Int, x: Time?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setTime(x)
    }

    fun setTime(parameterIndex: Int, x: Time?, cal: Calendar?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setTime(x, cal)
    }

    fun setTimestamp(parameterIndex: Int, x: Timestamp?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setTimestamp(x)
    }

    fun setTimestamp(parameterIndex: Int, x: Timestamp?, cal: Calendar?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setTimestamp(x, cal)
    }

    @Suppress("DEPRECATION")
    fun setAsciiStream(parameterIndex: Int, x: InputStream?, length: Int) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setAsciiStream(x, length)
    }

    fun setAsciiStream(parameterIndex: Int, x: InputStream?, length: Long) {
        throwIfClosed()

        // The Long length is narrowed with toInt so this overload reuses the Int-length path.
        // Lengths up to Int.MAX_VALUE pass through unchanged.
        parameters.getParameter(parameterIndex).setAsciiStream(x, length.toInt())
    }

    fun setAsciiStream(parameterIndex: Int, x: InputStream?) {
        throwIfClosed()

        // With no length given, the parameter object decides how much of the stream is read.
        parameters.getParameter(parameterIndex).setAsciiStream(x)
    }

    @Suppress("DEPRECATION")
    fun setUnicodeStream(parameterIndex: Int, x: InputStream?, length: Int) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setUnicodeStream(x, length)
    }

    fun setBinaryStream(parameterIndex: Int, x: InputStream?, length: Int) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setBinaryStream(x, length)
    }

    fun setBinaryStream(parameterIndex: Int, x: InputStream?, length: Long) {
        throwIfClosed()

        // Same Long-to-Int narrowing as the ASCII stream overload, for binary data.
        parameters.getParameter(parameterIndex).setBinaryStream(x, length.toInt())
    }

    fun setBinaryStream(parameterIndex: Int, x: InputStream?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setBinaryStream(x)
    }

    fun clearParameters() {
        throwIfClosed()

        // Drops pending values only. The parameter objects themselves stay in parameters, so later
        // setters still find them by index.
        parameters.clearPendingValues()
    }

    fun setObject(parameterIndex: Int, x: Any?, targetSqlType: Int, scale: Int) {
        throwIfClosed()

        // targetSqlType and scale are handed to the parameter object, which performs any
        // conversion. This class never inspects x.
        parameters.getParameter(parameterIndex).setObject(x, targetSqlType, scale)
    }

    fun setObject(parameterIndex: Int, x: Any?, targetSqlType: Int) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setObject(x, targetSqlType)
    }

    fun setObject(parameterIndex: Int, x: Any?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setObject(x)
    }

    fun setCharacterStream(parameterIndex: Int, reader: Reader?, length: Int) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setCharacterStream(reader, length)
    }

    fun setCharacterStream(parameterIndex: Int, reader: Reader?, length: Long) {
        throwIfClosed()

        // The Long length is narrowed with toInt so both length overloads reach the same Int-based
        // setter.
        parameters.getParameter(parameterIndex).setCharacterStream(reader, length.toInt())
    }

    fun setCharacterStream(parameterIndex: Int, reader: Reader?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setCharacterStream(reader)
    }

    fun setRef(parameterIndex: Int, x: Ref?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setRef(x)
    }

    fun setBlob(parameterIndex: Int, x: Blob) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setBlob(x)
    }

    fun setBlob(parameterIndex: Int, inputStream: InputStream, length: Long) {
        throwIfClosed()

        // A Blob given as a stream takes the binary-stream path, so it is stored the same way
        // setBinaryStream would store it.
        parameters.getParameter(parameterIndex).setBinaryStream(inputStream, length.toInt())
    }

    fun setBlob(parameterIndex: Int, inputStream: InputStream) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setBinaryStream(inputStream)
    }

    fun setClob(parameterIndex: Int, x: Clob) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setClob(x)
    }

    fun setClob(parameterIndex: Int, reader: Reader, length: Long) {
        throwIfClosed()

        // A Clob given as a reader takes the character-stream path, with the same Long-to-Int
        // narrowing.
        parameters.getParameter(parameterIndex).setCharacterStream(reader, length.toInt())
    }

    fun setClob(parameterIndex: Int, reader: Reader) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setCharacterStream(reader)
    }

    fun setArray(parameterIndex: Int, x: java.sql.Array?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setArray(x)
    }

    fun setNClob(parameterIndex: Int, nClob: NClob) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setNClob(nClob)
    }

    fun setNClob(parameterIndex: Int, reader: Reader, length: Long) {
        throwIfClosed()

        // NClob readers go to setNCharacterStream, not setCharacterStream, which keeps the
        // national-character distinction.
        parameters.getParameter(parameterIndex).setNCharacterStream(reader, length.toInt())
    }

    fun setNClob(parameterIndex: Int, reader: Reader) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setNCharacterStream(reader)
    }

    fun setURL(parameterIndex: Int, url: URL?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setURL(url)
    }

    fun setRowId(parameterIndex: Int, x: RowId?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setRowId(x)
    }

    fun setNString(parameterIndex: Int, value: String?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setNString(value)
    }

    fun setNCharacterStream(parameterIndex: Int, reader: Reader?, length: Long) {
        throwIfClosed()

        // The Long length is narrowed to Int here as well, matching the other length-taking stream
        // setters.
        parameters.getParameter(parameterIndex).setNCharacterStream(reader, length.toInt())
    }

    fun setNCharacterStream(parameterIndex: Int, reader: Reader?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setNCharacterStream(reader)
    }

    fun setSQLXML(parameterIndex: Int, xmlObject: SQLXML?) {
        throwIfClosed()

        parameters.getParameter(parameterIndex).setSQLXML(xmlObject)
    }
    //endregion

    fun getMetaData(): ResultSetMetaData {
        // Throws without checking the closed state, so a closed statement reports the unsupported
        // feature, not closure.
        throw SQLFeatureNotSupportedException()
    }

    fun getParameterMetaData(): ParameterMetaData {
        throwIfClosed()

        // The metadata is built from the live parameters object, so what it reports reflects the
        // parameter definitions held there.
        return jdbcFactory.createStatementParameterMetadata(parameters)
    }

    //we forbid the methods that take SQL text
    override fun executeQuery(sql: String?): ResultSet {
        // Each SQL-text override throws methodCannotTakeParameters with its own method name and
        // checks nothing else, so it fails the same way whether or not the statement is closed.
        throw methodCannotTakeParameters("executeQuery")
    }

    override fun executeUpdate(sql: String?): Int {
        throw methodCannotTakeParameters("executeUpdate")
    }

    override fun executeUpdate(sql: String?, autoGeneratedKeys: Int): Int {
        throw methodCannotTakeParameters("executeUpdate")
    }

    override fun executeUpdate(sql: String?, columnIndexes: IntArray?): Int {
        throw methodCannotTakeParameters("executeUpdate")
    }

    override fun executeUpdate(sql: String?, columnNames: Array<out String>?): Int {
        throw methodCannotTakeParameters("executeUpdate")
    }

    override fun execute(sql: String?): Boolean {
        // The execute overloads that take SQL text are rejected here. The no-argument execute()
        // above remains the only way to run the statement and get its result.
        throw methodCannotTakeParameters("execute")
    }

    override fun execute(sql: String?, autoGeneratedKeys: Int): Boolean {
        throw methodCannotTakeParameters("execute")
    }

    override fun execute(sql: String?, columnIndexes: IntArray?): Boolean {
        throw methodCannotTakeParameters("execute")
    }

    override fun execute(sql: String?, columnNames: Array<out String>?): Boolean {
        throw methodCannotTakeParameters("execute")
    }

    override fun addBatch(sql: String?) {
        // addBatch(sql) reports methodCannotTakeParameters rather than
        // SQLFeatureNotSupportedException, unlike the parameterless addBatch.
        throw methodCannotTakeParameters("addBatch")
    }
}
