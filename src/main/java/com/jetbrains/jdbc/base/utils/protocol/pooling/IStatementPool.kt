package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.RdStatement

/**
 * A returned statement is closed and kept for a later rent, or dropped once the pool is full.
 */
interface IStatementPool<T : RdStatement> {

	fun returnStatement(statement: T)
}
