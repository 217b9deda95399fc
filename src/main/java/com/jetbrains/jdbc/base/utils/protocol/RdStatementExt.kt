/*
 * Adapts calls on statements and statements with parameters to plain functions that take a
 * lifetime. Simple calls pass a request, the scheduler and the call to sync. Queries also pass the
 * model's result-set map and wrap the result in ResultSetInitializationData. Generic execution
 * uses a sync overload that takes the statement and returns ExecutionResult.
 */
package com.jetbrains.jdbc.base.utils.protocol

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdBatchResult
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdStatement
import com.jetbrains.jdbc.base.models.RdStatementParameterMetadata
import com.jetbrains.jdbc.base.models.RdStatementWithParams
import com.jetbrains.jdbc.base.statements.models.ExecutionResult
import com.jetbrains.jdbc.base.utils.protocol.initialization.ResultSetInitializationData
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * There is no !! here, so a null from sync reaches the caller, who must handle it.
 */
fun RdStatement.executeQuery(
    lifetime: Lifetime,
    sql: String,
    model: JdbcModel
): ResultSetInitializationData? = sync(
    lifetime,
    sql,
    protocol.scheduler,
    executeQuery,
    model.resultSets
) { rd, state ->
    ResultSetInitializationData(rd, state)
}

/**
 * Despite its name, this runs the execute call by handing the statement, the SQL and the model to
 * the overload that returns ExecutionResult.
 */
fun RdStatement.sync(
    lifetime: Lifetime,
    sql: String,
    rdModel: JdbcModel
): ExecutionResult =
    sync(this, lifetime, sql, execute, rdModel)

/**
 * Uses the same overload as sync, with Unit as the request.
 */
fun RdStatement.getNextResult(
    lifetime: Lifetime,
    rdModel: JdbcModel
): ExecutionResult =
    sync(this, lifetime, Unit, getNextResult, rdModel)

fun RdStatement.executeUpdate(
    lifetime: Lifetime,
    sql: String
): Int =
    sync(lifetime, sql, protocol.scheduler, executeUpdate)

fun RdStatement.executeBatch(
    lifetime: Lifetime,
    batch: Array<String>
): RdBatchResult =
    sync(lifetime, batch, protocol.scheduler, executeBatch)

/**
 * The request is Unit, and the statement itself goes to the overload with executePrepared.
 */
fun RdStatementWithParams.sync(
    lifetime: Lifetime,
    rdModel: JdbcModel
): ExecutionResult = sync(this, lifetime, Unit, executePrepared, rdModel)

fun RdStatementWithParams.getOutValues(lifetime: Lifetime): List<RdGetValueResponse?> =
    sync(lifetime, Unit, protocol.scheduler, getOutValues)

fun RdStatementWithParams.getParameterMetadata(lifetime: Lifetime): List<RdStatementParameterMetadata> =
    sync(lifetime, Unit, protocol.scheduler, getParameterMetadata)

/**
 * Like the plain statement query, this can return null.
 */
fun RdStatementWithParams.executeQuery(
    lifetime: Lifetime,
    model: JdbcModel
): ResultSetInitializationData? = sync(
    lifetime,
    Unit,
    protocol.scheduler,
    executePreparedQuery,
    model.resultSets
) { rd, state ->
    ResultSetInitializationData(rd, state)
}

fun RdStatementWithParams.executePreparedUpdate(lifetime: Lifetime): Int =
    sync(lifetime, Unit, protocol.scheduler, executePreparedUpdate)
