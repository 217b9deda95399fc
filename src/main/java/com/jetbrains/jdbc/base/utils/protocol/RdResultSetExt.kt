/*
 * Sends row inserts, deletes and updates for a result set through sync on the protocol's
 * scheduler. Any result of the call is dropped, so each function returns Unit.
 */
package com.jetbrains.jdbc.base.utils.protocol

import com.jetbrains.jdbc.base.models.RdDeleteRowRequest
import com.jetbrains.jdbc.base.models.RdInsertRowRequest
import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.models.RdUpdateRowRequest
import com.jetbrains.rd.util.lifetime.Lifetime

fun RdResultSet.insertRow(lifetime: Lifetime, request: RdInsertRowRequest) {
    sync(lifetime, request, protocol.scheduler, insertRow)
}

fun RdResultSet.deleteRow(lifetime: Lifetime, request: RdDeleteRowRequest) {
    sync(lifetime, request, protocol.scheduler, deleteRow)
}

fun RdResultSet.updateRow(lifetime: Lifetime, request: RdUpdateRowRequest) {
    sync(lifetime, request, protocol.scheduler, updateRow)
}
