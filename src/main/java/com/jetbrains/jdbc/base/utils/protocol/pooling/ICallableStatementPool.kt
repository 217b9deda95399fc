/*
 * Declares the callable-statement pool contract, which takes its return operations from
 * IStatementPool.
 */
package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.RdCallableStatement
import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.jdbc.base.models.RdParsedStatement
import com.jetbrains.jdbc.base.utils.protocol.initialization.CalledStatementInitializationData

interface ICallableStatementPool : IStatementPool<RdCallableStatement> {

	/**
	 * CallableStatementPool meets this through the inherited StatementWithParamsPool.rent, which
	 * has the same signature.
	 */
	fun rent(connection: RdConnection, parsedStatement: RdParsedStatement, type: Int, concurrency: Int, holdability: Int): CalledStatementInitializationData
}
