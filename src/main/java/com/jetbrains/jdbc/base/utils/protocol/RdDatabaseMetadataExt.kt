/*
 * Turns database-metadata calls on the rd protocol into plain functions that take a lifetime and
 * return the call's result. Each one hands its request, the protocol's scheduler and the matching
 * call to sync. executeQuery also passes the model's result-set map and a factory that pairs the
 * returned result-set object with its initial state.
 */
package com.jetbrains.jdbc.base.utils.protocol

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdDatabaseMetadata
import com.jetbrains.jdbc.base.models.RdResultSetInitialState
import com.jetbrains.jdbc.base.utils.protocol.initialization.ResultSetInitializationData
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * The trailing !! throws NullPointerException if sync yields null, so this returns non-null data,
 * unlike the statement queries.
 */
fun <TRequest> RdDatabaseMetadata.executeQuery(
    lifetime: Lifetime,
    request: TRequest,
    getResultSet: IRdCall<TRequest, RdResultSetInitialState>,
    rdModel: JdbcModel
): ResultSetInitializationData = sync(
    lifetime,
    request,
    protocol.scheduler,
    getResultSet,
    rdModel.resultSets
) { rd, state ->
    ResultSetInitializationData(rd, state)
}!!

/**
 * Calls that need no input send Unit as the request.
 */
fun RdDatabaseMetadata.getUrl(lifetime: Lifetime): String =
    sync(lifetime, Unit, protocol.scheduler, getUrl)

fun RdDatabaseMetadata.getUsername(lifetime: Lifetime): String =
    sync(lifetime, Unit, protocol.scheduler, getUsername)

fun RdDatabaseMetadata.getMaxConnections(lifetime: Lifetime): Int =
    sync(lifetime, Unit, protocol.scheduler, getMaxConnections)
