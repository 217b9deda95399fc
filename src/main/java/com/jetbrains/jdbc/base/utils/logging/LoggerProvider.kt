/*
 * Derives child loggers named after the base logger plus a dot-separated postfix.
 */
package com.jetbrains.jdbc.base.utils.logging

import java.util.logging.Logger

class LoggerProvider(override val baseLogger: Logger) : ILoggerProvider {
    override fun getLogger(postfix: String): Logger {
        if (postfix.isEmpty()) {
            return baseLogger
        }
        val name = baseLogger.name
        // Base "jdbc" plus postfix "conn" yields logger "jdbc.conn".
        return Logger.getLogger("$name.$postfix")
    }
}
