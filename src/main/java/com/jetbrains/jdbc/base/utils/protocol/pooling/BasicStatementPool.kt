/*
 * Hands out basic statement protocol objects, reusing ids from the free list before creating new
 * ones. Both rent and returnStatement do their work in blocks passed to scheduler.queueAndWait,
 * and that is where freeObjects, objectId and model.basicStatements change. A rented statement
 * gets a fresh initial state, which is fired to the connection. A returned one is closed and
 * queued for reuse, or removed from the map once poolSize ids are already free.
 */
package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdBasicStatement
import com.jetbrains.jdbc.base.models.RdBasicStatementInitialState
import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.jdbc.base.utils.protocol.queueAndWait
import com.jetbrains.jdbc.base.utils.protocol.initialization.BasicStatementInitializationData
import com.jetbrains.rd.util.reactive.fire
import java.sql.ResultSet

class BasicStatementPool(model: JdbcModel, poolSize: Int) : ProtocolPool(model, poolSize), IBasicStatementPool {

	override fun rent(connection: RdConnection, type: Int, concurrency: Int, holdability: Int): BasicStatementInitializationData {
		return scheduler.queueAndWait {
			if (freeObjects.isEmpty()) {
				// objectId starts at 0 and is incremented before use, so the first new id is 1.
				objectId++
				val rdBasicStatement = RdBasicStatement(objectId)
				val state = createInitialState(rdBasicStatement, type, concurrency, holdability)
				model.basicStatements[rdBasicStatement.id] = rdBasicStatement
				connection.createBasicStatement.fire(state)

				BasicStatementInitializationData(rdBasicStatement, state)
			} else {
				val statementId = freeObjects.removeFirst()
				val rdBasicStatement = model.basicStatements[statementId]!!
				val state = createInitialState(rdBasicStatement, type, concurrency, holdability)
				connection.createBasicStatement.fire(state)

				BasicStatementInitializationData(rdBasicStatement, state)
			}
		}
	}

	override fun returnStatement(statement: RdBasicStatement) {
		scheduler.queueAndWait {
			if (freeObjects.size >= poolSize) {
				model.basicStatements.remove(statement.id)
			} else {
				statement.close.fire()
				freeObjects.addLast(statement.id)
			}
		}
	}

	private fun createInitialState(rdStatement: RdBasicStatement, type: Int, concurrency: Int, holdability: Int) = RdBasicStatementInitialState(0, 0, 100, ResultSet.FETCH_UNKNOWN, 0, type, concurrency, holdability, rdStatement.id)
}
