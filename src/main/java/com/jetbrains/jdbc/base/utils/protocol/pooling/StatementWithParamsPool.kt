/*
 * Implements renting and returning for statement types that carry a parsed statement, and leaves
 * the concrete object type, its storage map, the connection signal and the response wrapper to
 * subclasses. rent takes the oldest free id if there is one. Otherwise it increments objectId and
 * stores a new object. It then builds an initial state, fires it to the connection and wraps both
 * in the response. returnStatement either fires close and queues the id or, when poolSize ids are
 * already free, removes the object from storage. All of this runs in blocks passed to
 * scheduler.queueAndWait.
 */
package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.jdbc.base.models.RdParsedStatement
import com.jetbrains.jdbc.base.models.RdStatementWithParams
import com.jetbrains.jdbc.base.models.RdStatementWithParamsInitialState
import com.jetbrains.jdbc.base.utils.protocol.queueAndWait
import com.jetbrains.jdbc.base.utils.protocol.initialization.InitializationData
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rd.util.reactive.fire
import java.sql.ResultSet

abstract class StatementWithParamsPool<T : RdStatementWithParams, TResponse : InitializationData<T, RdStatementWithParamsInitialState>>(model: JdbcModel, poolSize: Int) : ProtocolPool(model, poolSize) {

	private val storage: IMutableViewableMap<Int, T> by lazy { getStatementStorage() }

	fun rent(connection: RdConnection, parsedStatement: RdParsedStatement, type: Int, concurrency: Int, holdability: Int): TResponse {
		return scheduler.queueAndWait {
			if (freeObjects.isEmpty()) {
				objectId++
				val statement = createRdStatement(objectId)
				val state = createInitialState(statement, parsedStatement, type, concurrency, holdability)
				storage[statement.id] = statement
				fireCreateStatement(connection, state)

				createResponse(statement, state)
			} else {
				// removeFirst pairs with addLast in returnStatement, so the longest-idle id is
				// reused first; for example, free ids [3, 8] give 3.
				val statementId = freeObjects.removeFirst()
				val statement = storage[statementId]!!
				val state = createInitialState(statement, parsedStatement, type, concurrency, holdability)
				fireCreateStatement(connection, state)

				createResponse(storage[statementId]!!, state)
			}
		}
	}

	fun returnStatement(statement: T) {
		scheduler.queueAndWait {
			if (freeObjects.size >= poolSize) {
				storage.remove(statement.id)
			} else {
				statement.close.fire()
				freeObjects.addLast(statement.id)
			}
		}
	}

	private fun createInitialState(rdStatement: T, parsedStatement: RdParsedStatement, type: Int, concurrency: Int, holdability: Int) =
		RdStatementWithParamsInitialState(parsedStatement, 0, 0, 100, ResultSet.FETCH_UNKNOWN, 0, type, concurrency, holdability, rdStatement.id)

	protected abstract fun createRdStatement(id: Int): T
	protected abstract fun fireCreateStatement(connection: RdConnection, state: RdStatementWithParamsInitialState)
	protected abstract fun getStatementStorage(): IMutableViewableMap<Int, T>
	protected abstract fun createResponse(rdStatement: T, state: RdStatementWithParamsInitialState): TResponse
}
