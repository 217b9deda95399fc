package com.jetbrains.jdbc.base.models

/**
 * Outcome of the last execution of a statement.
 */
enum class StatementExecutionStatus {
    NotExecuted, ExecutionSucceeded, ExecutionFailed
}
