/*
 * Rents a statement without parameters for a connection and a set of JDBC type, concurrency and
 * holdability codes. Giving the statement back goes through the inherited returnStatement.
 */
package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.RdBasicStatement
import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.jdbc.base.utils.protocol.initialization.BasicStatementInitializationData

interface IBasicStatementPool : IStatementPool<RdBasicStatement> {

	fun rent(connection: RdConnection, type: Int, concurrency: Int, holdability: Int): BasicStatementInitializationData
}
