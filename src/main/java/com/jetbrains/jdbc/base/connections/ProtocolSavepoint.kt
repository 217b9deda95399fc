package com.jetbrains.jdbc.base.connections

import java.sql.Savepoint

/**
 * A savepoint made by ProtocolConnection. The label is the name sent to the remote side when the
 * savepoint is set and when the connection rolls back to it.
 */
interface ProtocolSavepoint : Savepoint {
    val savepointLabel: String
}
