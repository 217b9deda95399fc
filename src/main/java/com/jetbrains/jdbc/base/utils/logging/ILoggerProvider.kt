/*
 * Supplies a shared base logger and named child loggers derived from it.
 */
package com.jetbrains.jdbc.base.utils.logging

import java.util.logging.Logger

interface ILoggerProvider {
    val baseLogger: Logger
    fun getLogger(postfix: String): Logger
}
