package com.jetbrains.jdbc.base.utils.exceptions

import java.sql.SQLWarning

/**
 * Tracks warnings generated.
 * Multiple warnings can be generated from a single source and therefore they should be linked together.
 * This container responsible for keeping multiple warnings together.
 */
internal class WarningsContainer {
    private var sqlWarnings: SQLWarning? = null
    private val warningSynchronization = Object()

    /**
     * Adds a warning to the chain.
     * @param warning warning to be added.
     */
    fun addWarning(warning: SQLWarning) {
        // The lock stops two concurrent adds from both seeing an empty chain and replacing each
        // other's warning.
        synchronized(warningSynchronization) {
            if (sqlWarnings == null) {
                sqlWarnings = warning
            } else {
                // Setting nextWarning on the head appends to the end of the chain, so earlier
                // warnings keep their order.
                sqlWarnings!!.nextWarning = warning
            }
        }
    }

    /**
     * Returns first warning in the chain.
     * @return first warning in the chain.
     */
    val warnings: SQLWarning?
        get() = sqlWarnings

    /**
     * Clears the chain of warnings.
     */
    fun clearWarnings() {
        synchronized(warningSynchronization) {
            sqlWarnings = null
        }
    }
}
