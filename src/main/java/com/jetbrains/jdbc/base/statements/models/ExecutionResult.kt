/*
 * Carries the outcome of one statement execution: either a received result set or an update count,
 * never both, and isResultSet reports which constructor built it.
 */
package com.jetbrains.jdbc.base.statements.models

import com.jetbrains.jdbc.base.utils.protocol.initialization.ResultSetInitializationData

class ExecutionResult {
    val receivedResultSet: ResultSetInitializationData?
    val updateCount: Int?

    val isResultSet: Boolean get() = receivedResultSet != null

    constructor(count: Int) {
        this.receivedResultSet = null
        this.updateCount = count
    }

    constructor(receivedRs: ResultSetInitializationData) {
        this.receivedResultSet = receivedRs
        this.updateCount = null
    }
}
