/*
 * Implements java.sql.Connection on the client side over a remote connection model reached through
 * an rd protocol. Statement creation parses the SQL for parameter markers and rents remote
 * statement and parameter models from pools. It then hands them to a JdbcFactory along with this
 * connection's lifetime. Catalog, holdability, isolation and auto-commit are kept in
 * RdSyncProperty objects, each paired with the remote setter call for that setting. Terminating
 * the lifetime definition closes the connection and fires the remote close; after that, most
 * methods fail through throwIfClosed. Unsupported features throw SQLFeatureNotSupportedException,
 * and some no-op setters record a warning instead.
 */
package com.jetbrains.jdbc.base.connections

import com.jetbrains.jdbc.base.factories.jdbc.JdbcFactory
import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.jdbc.base.models.RdConnectionInitialState
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryBlob
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryClob
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryNClob
import com.jetbrains.jdbc.base.models.sql.xml.ProtocolXml
import com.jetbrains.jdbc.base.statements.IStatementParser
import com.jetbrains.jdbc.base.utils.exceptions.WarningsContainer
import com.jetbrains.jdbc.base.utils.exceptions.cantRollbackWhenAutoCommit
import com.jetbrains.jdbc.base.utils.exceptions.cantSetSavepointWhenAutoCommit
import com.jetbrains.jdbc.base.utils.exceptions.connectionClosed
import com.jetbrains.jdbc.base.utils.exceptions.invalidHoldability
import com.jetbrains.jdbc.base.utils.exceptions.invalidQueryTimeout
import com.jetbrains.jdbc.base.utils.exceptions.invalidSql
import com.jetbrains.jdbc.base.utils.exceptions.invalidTransactionIsolationLevel
import com.jetbrains.jdbc.base.utils.exceptions.setPropertyIsNoOp
import com.jetbrains.jdbc.base.utils.exceptions.setSchemaIsNoOp
import com.jetbrains.jdbc.base.utils.protocol.checkIfValid
import com.jetbrains.jdbc.base.utils.protocol.commit
import com.jetbrains.jdbc.base.utils.protocol.fireOnScheduler
import com.jetbrains.jdbc.base.utils.protocol.getSchema
import com.jetbrains.jdbc.base.utils.protocol.pooling.IBasicStatementPool
import com.jetbrains.jdbc.base.utils.protocol.pooling.ICallableStatementPool
import com.jetbrains.jdbc.base.utils.protocol.pooling.IPreparedStatementPool
import com.jetbrains.jdbc.base.utils.protocol.pooling.IStatementParameterPool
import com.jetbrains.jdbc.base.utils.protocol.properties.RdSyncProperty
import com.jetbrains.jdbc.base.utils.protocol.rollback
import com.jetbrains.jdbc.base.utils.protocol.setSavepoint
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.onTermination
import com.jetbrains.rd.util.reactive.valueOrThrow

import java.sql.Blob
import java.sql.CallableStatement
import java.sql.Clob
import java.sql.Connection
import java.sql.DatabaseMetaData
import java.sql.NClob
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.SQLFeatureNotSupportedException
import java.sql.SQLWarning
import java.sql.SQLXML
import java.sql.Savepoint
import java.sql.Statement
import java.sql.Struct
import java.util.Properties
import java.util.concurrent.Executor

/**
 * The constructor takes the statement and parameter pools and the parser as interfaces. The
 * connection never creates remote statement models itself; it only rents them and passes them to
 * jdbcFactory.
 */
class ProtocolConnection(
    private val remoteConnection: RdConnection,
    rdConnectionInitialState: RdConnectionInitialState,
    private val lifetimeDefinition: LifetimeDefinition,
    private val jdbcFactory: JdbcFactory,
    private val basicStatementPool: IBasicStatementPool,
    private val preparedStatementPool: IPreparedStatementPool,
    private val callableStatementPool: ICallableStatementPool,
    private val statementParameterPool: IStatementParameterPool,
    private val parser: IStatementParser
) : Connection {
    /**
     * isClosed reads this lifetime's isAlive flag, so the connection counts as closed exactly when
     * the definition has been terminated.
     */
    private val lifetime = lifetimeDefinition.lifetime
    /**
     * Numbers unnamed savepoints. It is raised before each use, so the first unnamed savepoint
     * gets id 1, and it is never reset by commit or rollback.
     */
    private var savepointId = 0

    /**
     * Collects the warnings raised by the no-op setters below until clearWarnings empties it.
     */
    private val warningsContainer = WarningsContainer()

    /**
     * Each setting starts from the value in the initial state received for this connection.
     * createProperty pairs it with the matching remote setter call.
     */
    private val currentCatalog = createProperty(rdConnectionInitialState.catalog, remoteConnection.setCatalog)
    private val currentHoldability = createProperty(rdConnectionInitialState.resultSetHoldability, remoteConnection.setResultSetHoldability)
    private val currentIsolation = createProperty(rdConnectionInitialState.isolationLevel, remoteConnection.setIsolationLevel)
    private val currentAutoCommitMode = createProperty(rdConnectionInitialState.autoCommit, remoteConnection.setAutoCommit)

    /**
     * The remote close is registered on the lifetime, so it fires on the protocol scheduler
     * whenever the definition terminates, whether through close() or through whoever else owns the
     * definition.
     */
    init {
        lifetimeDefinition.lifetime.onTermination {
            remoteConnection.close.fireOnScheduler(remoteConnection.protocol.scheduler)
        }
    }

    /**
     * A null interface yields null rather than an error. An interface this object does not
     * implement turns the ClassCastException into an SQLException with the same message.
     */
    override fun <T> unwrap(iface: Class<T>?): T? {
        if(iface == null) {
            return null
        }
        try {
            return iface.cast(this)
        } catch (e: ClassCastException) {
            throw SQLException(e.message)
        }
    }

    /**
     * A null interface answers false.
     */
    override fun isWrapperFor(iface: Class<*>?): Boolean = iface?.isInstance(this) ?: false

    override fun close() {
        lifetimeDefinition.terminate()
    }

    /**
     * The holdability default is read at call time, so an earlier setHoldability affects
     * statements created afterwards.
     */
    override fun createStatement(): Statement =
        createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, currentHoldability.get())

    override fun createStatement(resultSetType: Int, resultSetConcurrency: Int): Statement =
        createStatement(resultSetType, resultSetConcurrency, currentHoldability.get())

    override fun createStatement(
        resultSetType: Int,
        resultSetConcurrency: Int,
        resultSetHoldability: Int
    ): Statement {
        throwIfClosed()

        // The factory receives the connection's own lifetime, not a nested one created for this
        // statement.
        val rdStatement = basicStatementPool.rent(remoteConnection, resultSetType, resultSetConcurrency, resultSetHoldability)
        return jdbcFactory.createStatement(this, rdStatement, lifetimeDefinition.lifetime)
    }

    override fun prepareStatement(sql: String?): PreparedStatement =
        prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, currentHoldability.get())

    override fun prepareStatement(
        sql: String?,
        resultSetType: Int,
        resultSetConcurrency: Int
    ): PreparedStatement =
        prepareStatement(sql, resultSetType, resultSetConcurrency, currentHoldability.get())

    override fun prepareStatement(
        sql: String?,
        resultSetType: Int,
        resultSetConcurrency: Int,
        resultSetHoldability: Int
    ): PreparedStatement {
        throwIfClosed()
        if(sql == null) throw invalidSql()

        // The parser finds the parameter markers. Their count sizes the rented parameter set: for
        // example, two markers in the SQL give rentParameters a size of 2.
        val parsedStatement = parser.parseSqlWithParams(sql)
        val rdPreparedStatement = preparedStatementPool.rent(remoteConnection, parsedStatement, resultSetType, resultSetConcurrency, resultSetHoldability)
        val rdParameters = statementParameterPool.rentParameters(rdPreparedStatement.model, parsedStatement.parameterPositions.size)
        return jdbcFactory.createPreparedStatement(this, rdPreparedStatement, rdParameters, lifetimeDefinition.lifetime)
    }

    /**
     * The generated-keys variants throw for any argument and do not check whether the connection
     * is closed.
     */
    override fun prepareStatement(sql: String?, autoGeneratedKeys: Int): PreparedStatement {
        throw SQLFeatureNotSupportedException()
    }

    override fun prepareStatement(sql: String?, columnIndexes: IntArray?): PreparedStatement {
        throw SQLFeatureNotSupportedException()
    }

    override fun prepareStatement(sql: String?, columnNames: Array<out String>?): PreparedStatement {
        throw SQLFeatureNotSupportedException()
    }

    override fun prepareCall(sql: String?): CallableStatement =
        prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, currentHoldability.get())

    /**
     * Forwards to the four-argument overload, filling in the current holdability.
     */
    override fun prepareCall(sql: String?, resultSetType: Int, resultSetConcurrency: Int): CallableStatement {
        throwIfClosed()
        return prepareCall(sql, resultSetType, resultSetConcurrency, currentHoldability.get())
    }

    /**
     * Follows the same steps as prepareStatement, but rents from the callable statement pool and
     * builds the result with createCallableStatement.
     */
    override fun prepareCall(
        sql: String?,
        resultSetType: Int,
        resultSetConcurrency: Int,
        resultSetHoldability: Int
    ): CallableStatement {
        throwIfClosed()
        if(sql == null) throw invalidSql()
        val parsedStatement = parser.parseSqlWithParams(sql)
        val rdCallableStatement = callableStatementPool.rent(remoteConnection, parsedStatement, resultSetType, resultSetConcurrency, resultSetHoldability)
        val parameters = statementParameterPool.rentParameters(rdCallableStatement.model, parsedStatement.parameterPositions.size)
        return jdbcFactory.createCallableStatement(this, rdCallableStatement, parameters, lifetimeDefinition.lifetime)
    }

    /**
     * No dialect translation is done: the SQL, or null, is returned unchanged.
     */
    override fun nativeSQL(sql: String?): String? {
        throwIfClosed()
        return sql
    }

    /**
     * Turning auto-commit on first commits pending work remotely, even if the mode was already on.
     * Turning it off sends no commit, only the property change.
     */
    override fun setAutoCommit(autoCommit: Boolean) {
        throwIfClosed()

        if(autoCommit) {
            remoteConnection.commit(lifetime)
        }

        currentAutoCommitMode.set(autoCommit)
    }

    override fun getAutoCommit(): Boolean {
        throwIfClosed()
        return currentAutoCommitMode.get()
    }

    /**
     * In auto-commit mode, commit does nothing instead of throwing, unlike rollback below.
     */
    override fun commit() {
        throwIfClosed()
        if(!currentAutoCommitMode.get()) {
            remoteConnection.commit(lifetime)
        }
    }

    override fun rollback() {
        throwIfClosed()

        // Rollback is only allowed inside a manual transaction.
        if(currentAutoCommitMode.get()) throw cantRollbackWhenAutoCommit()
        remoteConnection.rollback(lifetime)
    }

    override fun rollback(savepoint: Savepoint) {
        throwIfClosed()

        if(currentAutoCommitMode.get()) throw cantRollbackWhenAutoCommit()
        // Only savepoints created by this class's setSavepoint methods pass this cast; any other
        // Savepoint implementation raises ClassCastException.
        val protocolSavepoint = savepoint as ProtocolSavepoint
        remoteConnection.rollback(lifetime, protocolSavepoint.savepointLabel)
    }

    override fun isClosed(): Boolean = !lifetime.isAlive

    override fun getMetaData(): DatabaseMetaData {
        throwIfClosed()

        // valueOrThrow reads the current value of the remote metadata property and fails if the
        // property holds none.
        val response = remoteConnection.metadata.valueOrThrow
        return jdbcFactory.createDatabaseMetadata(this, response, lifetime)
    }

    /**
     * The read-only flag is accepted and dropped, which is why isReadOnly below always reports
     * false.
     */
    override fun setReadOnly(readOnly: Boolean) {
        throwIfClosed()
    }

    override fun isReadOnly(): Boolean {
        throwIfClosed()
        return false
    }

    override fun setCatalog(catalog: String?) {
        throwIfClosed()
        // A null catalog is ignored, and the current catalog stays in place.
        if (catalog == null) return
        currentCatalog.set(catalog)
    }

    override fun getCatalog(): String {
        throwIfClosed()
        return currentCatalog.get()
    }

    override fun setTransactionIsolation(level: Int) {
        throwIfClosed()
        // TRANSACTION_NONE is silently ignored. Any value other than the four standard levels
        // checked by isValidIsolationLevel throws.
        if(level == Connection.TRANSACTION_NONE) return
        if(!isValidIsolationLevel(level)) throw invalidTransactionIsolationLevel(level)
        currentIsolation.set(level)
    }

    override fun getTransactionIsolation(): Int {
        throwIfClosed()
        return currentIsolation.get()
    }

    override fun getWarnings(): SQLWarning? {
        throwIfClosed()
        // Returns the warnings gathered from setClientInfo and setSchema since the last
        // clearWarnings.
        return warningsContainer.warnings
    }

    override fun clearWarnings() {
        throwIfClosed()
        warningsContainer.clearWarnings()
    }

    override fun getTypeMap(): MutableMap<String, Class<*>> {
        throw SQLFeatureNotSupportedException()
    }

    override fun setTypeMap(map: MutableMap<String, Class<*>>?) {
        throw SQLFeatureNotSupportedException()
    }

    override fun setHoldability(holdability: Int) {
        throwIfClosed()
        // Only the two ResultSet holdability constants are accepted.
        if(!isValidHoldability(holdability)) throw invalidHoldability(holdability)
        currentHoldability.set(holdability)
    }

    override fun getHoldability(): Int {
        throwIfClosed()
        return currentHoldability.get()
    }

    override fun setSavepoint(): Savepoint {
        throwIfClosed()

        // The auto-commit check comes before the increment, so a rejected call does not use up an
        // id. Two successful calls get ids 1 and 2.
        if(currentAutoCommitMode.get()) throw cantSetSavepointWhenAutoCommit()
        savepointId++

        val savepoint = ProtocolUnnamedSavepoint(savepointId)
        remoteConnection.setSavepoint(lifetime, savepoint.savepointLabel)
        return savepoint
    }

    override fun setSavepoint(name: String): Savepoint {
        throwIfClosed()
        if(currentAutoCommitMode.get()) throw cantSetSavepointWhenAutoCommit()

        // Names are not checked for duplicates here; the label built from the name goes straight
        // to the remote side.
        val savepoint = ProtocolNamedSavepoint(name)
        remoteConnection.setSavepoint(lifetime, savepoint.savepointLabel)
        return savepoint
    }

    override fun releaseSavepoint(savepoint: Savepoint?) {
        throw SQLFeatureNotSupportedException()
    }

    /**
     * The new LOB and XML objects are empty, in-memory values with no link to the remote
     * connection.
     */
    override fun createClob(): Clob {
        throwIfClosed()
        return ProtocolInMemoryClob("")
    }

    override fun createBlob(): Blob {
        throwIfClosed()
        return ProtocolInMemoryBlob(ByteArray(0))
    }

    override fun createNClob(): NClob {
        throwIfClosed()
        return ProtocolInMemoryNClob("")
    }

    override fun createSQLXML(): SQLXML {
        throwIfClosed()
        return ProtocolXml()
    }

    override fun isValid(timeout: Int): Boolean {
        // A negative timeout throws even on a closed connection, because this check runs first. A
        // closed connection then returns false without asking the remote side.
        if(timeout < 0) throw invalidQueryTimeout(timeout)
        if(isClosed) return false
        return remoteConnection.checkIfValid(lifetime, timeout)
    }

    override fun setClientInfo(name: String, value: String) {
        throwIfClosed()
        // The value is not stored; each call only adds one warning.
        warningsContainer.addWarning(setPropertyIsNoOp())
    }

    override fun setClientInfo(properties: Properties?) {
        throwIfClosed()
        // Adds one warning per key, so a Properties object with three keys adds three warnings. A
        // null argument adds none. Each key is read only to move the enumeration forward.
        properties?.keys()?.let {
            while (it.hasMoreElements()) {
                it.nextElement()
                warningsContainer.addWarning(setPropertyIsNoOp())
            }
        }
    }

    /**
     * Client info is never stored, so lookups always return null or an empty Properties.
     */
    override fun getClientInfo(name: String?): String? {
        throwIfClosed()
        return null
    }

    override fun getClientInfo(): Properties {
        throwIfClosed()
        return Properties()
    }

    override fun createArrayOf(typeName: String?, elements: Array<out Any>?): java.sql.Array {
        throw SQLFeatureNotSupportedException()
    }

    override fun createStruct(typeName: String?, attributes: Array<out Any>?): Struct? {
        throw SQLFeatureNotSupportedException()
    }

    override fun setSchema(schema: String?) {
        throwIfClosed()
        // The schema is never changed; getSchema asks the remote side each time, so it keeps
        // returning the server's schema.
        warningsContainer.addWarning(setSchemaIsNoOp())
    }

    override fun getSchema(): String {
        throwIfClosed()
        return remoteConnection.getSchema(lifetime)
    }

    /**
     * abort and the network timeout methods throw for any argument, without checking whether the
     * connection is closed.
     */
    override fun abort(executor: Executor?) {
        throw SQLFeatureNotSupportedException()
    }

    override fun setNetworkTimeout(executor: Executor?, milliseconds: Int) {
        throw SQLFeatureNotSupportedException()
    }

    override fun getNetworkTimeout(): Int {
        throw SQLFeatureNotSupportedException()
    }

    /**
     * This is the shared guard used by nearly every public method to reject calls after close.
     */
    private fun throwIfClosed() {
        if(isClosed) throw connectionClosed()
    }

    /**
     * Each property uses this connection's lifetime and the protocol scheduler, which ties its
     * updates to the connection.
     */
    private fun <T> createProperty(initialValue: T, call: IRdCall<T, Unit>): RdSyncProperty<T> =
        RdSyncProperty(initialValue, lifetime, remoteConnection.protocol.scheduler, call)

    /**
     * TRANSACTION_NONE is left out because setTransactionIsolation returns before reaching this
     * check for that value.
     */
    private fun isValidIsolationLevel(level: Int): Boolean =
        level == Connection.TRANSACTION_READ_COMMITTED ||
        level == Connection.TRANSACTION_READ_UNCOMMITTED ||
        level == Connection.TRANSACTION_REPEATABLE_READ ||
        level == Connection.TRANSACTION_SERIALIZABLE

    private fun isValidHoldability(holdability: Int) =
        holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT || holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT
}
