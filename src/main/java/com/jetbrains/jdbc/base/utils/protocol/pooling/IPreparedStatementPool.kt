/*
 * Like the basic pool, except that rent also takes the parsed statement, which ties each rented
 * prepared statement to one parsed SQL text. Giving it back goes through the inherited
 * returnStatement.
 */
package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.jdbc.base.models.RdParsedStatement
import com.jetbrains.jdbc.base.models.RdPreparedStatement
import com.jetbrains.jdbc.base.utils.protocol.initialization.PreparedStatementInitializationData

interface IPreparedStatementPool : IStatementPool<RdPreparedStatement> {

	fun rent(connection: RdConnection, parsedStatement: RdParsedStatement, type: Int, concurrency: Int, holdability: Int): PreparedStatementInitializationData
}
