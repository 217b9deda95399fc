/*
 * Binds the generic parameterized-statement pool to callable statements by supplying the statement
 * constructor, the model.callableStatements map and the connection's createCallableStatement
 * signal. Renting, reuse and returning stay in StatementWithParamsPool.
 */
package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdCallableStatement
import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.jdbc.base.models.RdStatementWithParamsInitialState
import com.jetbrains.jdbc.base.utils.protocol.initialization.CalledStatementInitializationData
import com.jetbrains.rd.util.reactive.IMutableViewableMap

class CallableStatementPool(model: JdbcModel, poolSize: Int) : StatementWithParamsPool<RdCallableStatement, CalledStatementInitializationData>(model, poolSize), ICallableStatementPool {
	override fun createRdStatement(id: Int): RdCallableStatement = RdCallableStatement(id)

	override fun fireCreateStatement(connection: RdConnection, state: RdStatementWithParamsInitialState) {
		connection.createCallableStatement.fire(state)
	}

	/**
	 * The base class reads this once, lazily, through its storage property, so the same map is
	 * used for every later rent and return.
	 */
	override fun getStatementStorage(): IMutableViewableMap<Int, RdCallableStatement> = model.callableStatements

	override fun createResponse(rdStatement: RdCallableStatement, state: RdStatementWithParamsInitialState) = CalledStatementInitializationData(rdStatement, state)
}
