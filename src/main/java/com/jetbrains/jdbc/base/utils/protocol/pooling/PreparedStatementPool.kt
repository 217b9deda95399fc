/*
 * Binds the generic parameterized-statement pool to prepared statements by supplying the
 * constructor, the model.preparedStatements map and the connection's createPreparedStatement
 * signal. Renting and returning logic lives in StatementWithParamsPool.
 */
package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.jdbc.base.models.RdPreparedStatement
import com.jetbrains.jdbc.base.models.RdStatementWithParamsInitialState
import com.jetbrains.jdbc.base.utils.protocol.initialization.PreparedStatementInitializationData
import com.jetbrains.rd.util.reactive.IMutableViewableMap

class PreparedStatementPool(model: JdbcModel, poolSize: Int) :
	StatementWithParamsPool<RdPreparedStatement, PreparedStatementInitializationData>(model, poolSize), IPreparedStatementPool {
	override fun createRdStatement(id: Int): RdPreparedStatement = RdPreparedStatement(id)

	/**
	 * Called inside the scheduler block after the statement is in storage, whether its id is new
	 * or reused.
	 */
	override fun fireCreateStatement(connection: RdConnection, state: RdStatementWithParamsInitialState) {
		connection.createPreparedStatement.fire(state)
	}

	override fun getStatementStorage(): IMutableViewableMap<Int, RdPreparedStatement> = model.preparedStatements

	override fun createResponse(rdStatement: RdPreparedStatement, state: RdStatementWithParamsInitialState) =
		PreparedStatementInitializationData(rdStatement, state)
}
