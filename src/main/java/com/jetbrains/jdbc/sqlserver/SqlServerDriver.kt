package com.jetbrains.jdbc.sqlserver

import com.jetbrains.jdbc.base.ProtocolDriver
import com.jetbrains.jdbc.base.utils.logging.LoggerProvider
import com.jetbrains.jdbc.sqlserver.factories.SqlServerFactory
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

import java.sql.Driver
import java.sql.DriverManager
import java.util.logging.Logger

/**
 * The java.sql.Driver that DriverManager and ServiceLoader find. Each instance has its own root
 * lifetime, logger provider and factory; the backend starts on the first request that needs it.
 */
class SqlServerDriver private constructor(loggerProvider: LoggerProvider) :
    ProtocolDriver(LifetimeDefinition(), SqlServerFactory(loggerProvider), loggerProvider), Driver {

    constructor() : this(LoggerProvider(Logger.getLogger("com.jetbrains.jdbc")))

    override fun getMajorVersion(): Int = MAJOR_VERSION

    override fun getMinorVersion(): Int = MINOR_VERSION

    companion object {
        const val MAJOR_VERSION = 1
        const val MINOR_VERSION = 0

        init {
            // ServiceLoader only creates the class, so the registration is done here.
            DriverManager.registerDriver(SqlServerDriver())
        }
    }
}
