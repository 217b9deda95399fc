/*
 * Implements the shared part of a JDBC Statement whose work is done by a remote statement reached
 * over an rd protocol model. Fetch direction, fetch size, max rows, max field size and query
 * timeout are held in async properties seeded from an initial state and tied to the remote
 * statement's setter signals. Type, concurrency and holdability are read straight from that
 * initial state. Results come through getMoreResults, which asks the remote side for the next
 * result and keeps it as either a result set or an update count. A lifetime governs closing:
 * terminating it clears the current result and returns the remote statement to the pool, and most
 * calls check that lifetime first.
 */
package com.jetbrains.jdbc.base.statements

import com.jetbrains.jdbc.base.factories.jdbc.JdbcFactory
import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdStatement
import com.jetbrains.jdbc.base.models.RdStatementInitialState
import com.jetbrains.jdbc.base.utils.exceptions.WarningsContainer
import com.jetbrains.jdbc.base.utils.exceptions.statementIsClosed
import com.jetbrains.jdbc.base.utils.protocol.getNextResult
import com.jetbrains.jdbc.base.utils.protocol.properties.RdAsyncProperty
import com.jetbrains.jdbc.base.utils.protocol.pooling.IStatementPool
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.onTermination
import com.jetbrains.rd.util.reactive.ISignal
import java.sql.Connection
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.SQLFeatureNotSupportedException
import java.sql.SQLWarning
import java.sql.Statement

/**
 * Subclasses must supply the remaining Statement methods, such as the execute variants; on close
 * the pool gets back exactly the remoteStatement passed here.
 */
abstract class ProtocolStatement<T : RdStatement, TState : RdStatementInitialState>(
    private val connection: Connection,
    protected val remoteStatement: T,
    protected val initialState: TState,
    protected val rdModel: JdbcModel,
    private val statementPool: IStatementPool<T>,
    protected val lifetimeDefinition: LifetimeDefinition,
    protected val jdbcFactory: JdbcFactory,
    protected val statementParser: IStatementParser
) : Statement {
    /**
     * At most one of currentResultSet and currentUpdateCount is non-null at a time, because
     * getMoreResults clears both and then sets only one.
     */
    protected var currentResultSet: ResultSet? = null
    protected var currentUpdateCount: Int? = null
    private val warningsContainer = WarningsContainer()

    init {
        // Once the statement is closed, drop its result and hand the remote statement back to the pool
        lifetimeDefinition.lifetime.onTermination {
            clearCurrentResult()
            statementPool.returnStatement(remoteStatement)
        }
    }

    /**
     * Declared after the init block, so these properties are built after the termination handler
     * is registered; each starts from the initial state field of the same name and is paired with
     * the matching remote setter signal.
     */
    private val fetchDirection = createProperty(initialState.fetchDirection, remoteStatement.setFetchDirection)
    private val fetchSize = createProperty(initialState.fetchSize, remoteStatement.setFetchSize)
    private val maxRows = createProperty(initialState.maxRows, remoteStatement.setMaxRows)
    private val maxFieldSize = createProperty(initialState.maxFieldSize, remoteStatement.setMaxFieldSize)
    private val queryTimeout = createProperty(initialState.queryTimeout, remoteStatement.setQueryTimeout)

    override fun <T : Any?> unwrap(iface: Class<T>?): T? {
        // A null class yields null rather than an exception.
        if (iface == null) return null

        try {
            // This succeeds only when the statement is an instance of iface; otherwise the cast
            // failure is rethrown as an SQLException carrying its message.
            return iface.cast(this)
        } catch (cce: ClassCastException) {
            throw SQLException(cce.message)
        }
    }

    override fun isWrapperFor(iface: Class<*>?): Boolean {
        return iface?.isInstance(this) ?: false
    }

    override fun close() {
        // Terminating the lifetime runs the handler from init, so close both releases the current
        // result and pools the remote statement; isClosed then reports true.
        lifetimeDefinition.terminate()
    }

    override fun getMaxFieldSize(): Int {
        throwIfClosed()
        return maxFieldSize.get()
    }

    override fun setMaxFieldSize(max: Int) {
        throwIfClosed()
        maxFieldSize.set(max)
    }

    override fun getMaxRows(): Int {
        throwIfClosed()
        return maxRows.get()
    }

    override fun setMaxRows(max: Int) {
        throwIfClosed()
        maxRows.set(max)
    }

    /**
     * Escape processing is accepted but has no effect beyond the closed check.
     */
    override fun setEscapeProcessing(enable: Boolean) {
        throwIfClosed()
    }

    override fun getQueryTimeout(): Int {
        throwIfClosed()
        return queryTimeout.get()
    }

    override fun setQueryTimeout(seconds: Int) {
        throwIfClosed()
        queryTimeout.set(seconds)
    }

    override fun cancel() {
        throwIfClosed()
        // This blocks on a synchronous call to the remote cancel endpoint.
        remoteStatement.cancel.sync(Unit)
    }

    override fun getWarnings(): SQLWarning? {
        // Unlike most getters, warnings can still be read and cleared after close.
        return warningsContainer.warnings
    }

    override fun clearWarnings() {
        warningsContainer.clearWarnings()
    }

    override fun setCursorName(name: String?) {
        throw SQLFeatureNotSupportedException()
    }

    override fun getResultSet(): ResultSet? {
        throwIfClosed()
        return currentResultSet
    }

    override fun getUpdateCount(): Int {
        throwIfClosed()
        // Returns -1 when the current result is a result set or when no result is held.
        return currentUpdateCount ?: -1
    }

    override fun getMoreResults(): Boolean {
        throwIfClosed()
        // The previous result set is closed before the next fetch, so a result set handed out
        // earlier can no longer be used.
        clearCurrentResult()

        val executionResult = remoteStatement.getNextResult(lifetimeDefinition.lifetime, rdModel)
        return if (executionResult.isResultSet) {
            // The result set is bound to this statement's lifetime, so it also ends when the
            // statement closes; a result-set result must carry receivedResultSet, or the !!
            // throws.
            currentResultSet = jdbcFactory.createResultSet(lifetimeDefinition.lifetime, executionResult.receivedResultSet!!, this)
            true
        } else {
            // For example, an update touching 3 rows returns false here, and getUpdateCount then
            // returns 3.
            currentUpdateCount = executionResult.updateCount
            false
        }
    }

    override fun getMoreResults(current: Int): Boolean {
        throw SQLFeatureNotSupportedException()
    }

    override fun setFetchDirection(direction: Int) {
        throwIfClosed()
        fetchDirection.set(direction)
    }

    override fun getFetchDirection(): Int {
        throwIfClosed()
        return fetchDirection.get()
    }

    override fun setFetchSize(rows: Int) {
        throwIfClosed()
        fetchSize.set(rows)
    }

    override fun getFetchSize(): Int {
        throwIfClosed()
        return fetchSize.get()
    }

    override fun getResultSetConcurrency(): Int {
        throwIfClosed()
        return initialState.concurrency
    }

    override fun getResultSetType(): Int {
        throwIfClosed()
        return initialState.type
    }

    override fun getConnection(): Connection {
        throwIfClosed()
        return connection
    }

    override fun getGeneratedKeys(): ResultSet {
        throw SQLFeatureNotSupportedException()
    }

    override fun getResultSetHoldability(): Int {
        throwIfClosed()
        return initialState.holdability
    }

    override fun isClosed(): Boolean {
        // The statement counts as closed whenever the lifetime is no longer alive, whether through
        // close or through any other termination of lifetimeDefinition.
        return !lifetimeDefinition.lifetime.isAlive
    }

    override fun setPoolable(poolable: Boolean) {
        throw SQLFeatureNotSupportedException()
    }

    override fun isPoolable(): Boolean {
        throw SQLFeatureNotSupportedException()
    }

    override fun closeOnCompletion() {
        throw SQLFeatureNotSupportedException()
    }

    override fun isCloseOnCompletion(): Boolean {
        throw SQLFeatureNotSupportedException()
    }

    protected fun clearCurrentResult() {
        // Resetting both fields makes getUpdateCount fall back to -1 and getResultSet return null.
        currentResultSet?.close()
        currentResultSet = null
        currentUpdateCount = null
    }

    protected fun throwIfClosed() {
        if (isClosed) {
            throw statementIsClosed()
        }
    }

    private fun <T> createProperty(initialValue: T, signal: ISignal<T>): RdAsyncProperty<T> {
        // Every property shares the remote statement's protocol scheduler and is paired with the
        // given setter signal.
        return RdAsyncProperty(initialValue, remoteStatement.protocol.scheduler, signal)
    }
}
