/*
 * Exposes transaction control and connection queries as blocking calls. Each one hands its call to
 * the plain sync overload on the connection's protocol scheduler, with Unit or the given argument
 * as the request.
 */
package com.jetbrains.jdbc.base.utils.protocol

import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.rd.util.lifetime.Lifetime

fun RdConnection.commit(lifetime: Lifetime) {
    sync(lifetime, Unit, protocol.scheduler, commitCurrentTransaction)
}

fun RdConnection.rollback(lifetime: Lifetime) {
    sync(lifetime, Unit, protocol.scheduler, rollbackTransaction)
}

/**
 * This overload goes to a separate call that takes the savepoint name as its request.
 */
fun RdConnection.rollback(lifetime: Lifetime, savepointName: String) {
    sync(lifetime, savepointName, protocol.scheduler, rollbackTransactionToSavepoint)
}

fun RdConnection.setSavepoint(lifetime: Lifetime, name: String) {
    sync(lifetime, name, protocol.scheduler, setSavepoint)
}

fun RdConnection.checkIfValid(lifetime: Lifetime, timeout: Int): Boolean {
    return sync(lifetime, timeout, protocol.scheduler, checkIfValid)
}

fun RdConnection.getSchema(lifetime: Lifetime): String {
    return sync(lifetime, Unit, protocol.scheduler, getSchema)
}
