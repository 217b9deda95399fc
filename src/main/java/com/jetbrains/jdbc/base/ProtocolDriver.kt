/*
 * Exposes JDBC driver entry points by forwarding them to a remote driver reached through a
 * protocol host. Each call builds an RdConnectionInfo request, sends it to the RdDriver read from
 * the protocol model, and turns the reply back into JDBC objects through the factory and
 * translators. The host starts lazily on the first call that needs the model. All requests share
 * one lifetime, which close or a JVM shutdown hook terminates.
 */
package com.jetbrains.jdbc.base

import com.jetbrains.jdbc.base.factories.jdbc.JdbcFactory
import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdConnectionInfo
import com.jetbrains.jdbc.base.models.RdDriver
import com.jetbrains.jdbc.base.models.RdDriverPropertyInfo
import com.jetbrains.jdbc.base.utils.logging.ILoggerProvider
import com.jetbrains.jdbc.base.utils.protocol.acceptsURL
import com.jetbrains.jdbc.base.utils.protocol.getConnection
import com.jetbrains.jdbc.base.utils.protocol.getPropertyInfo
import com.jetbrains.jdbc.base.utils.protocol.hosting.ProtocolHost
import com.jetbrains.jdbc.base.utils.protocol.initialization.ConnectionInitializationData
import com.jetbrains.jdbc.base.utils.translators.toDriverProperties
import com.jetbrains.jdbc.base.utils.translators.toRdConnectionProperties
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.valueOrThrow
import java.sql.Connection
import java.sql.DriverPropertyInfo
import java.util.Properties
import java.util.logging.Logger

abstract class ProtocolDriver(private val lifetimeDefinition: LifetimeDefinition,
                              private val jdbcFactory: JdbcFactory,
                              private val loggerProvider: ILoggerProvider) {

    private val logger = loggerProvider.getLogger(ProtocolDriver::class.qualifiedName!!)

    private val protocolHost = ProtocolHost(lifetimeDefinition.lifetime, loggerProvider)

    /**
     * The protocol is not started when the object is built, only on first access; Kotlin's default
     * lazy is synchronized, so concurrent first calls start the host once.
     */
    private val jdbcModel: JdbcModel by lazy(protocolHost::start)
    /**
     * valueOrThrow throws if the model has not yet received a driver value.
     */
    private val driver: RdDriver by lazy { jdbcModel.driver.valueOrThrow }

    init {
        // Registered per instance, so the shared lifetime is terminated at JVM exit even if close
        // is never called.
        Runtime.getRuntime().addShutdownHook(Thread { this.close() })
    }

    fun connect(url: String?, info: Properties?): Connection? {
        // With neither a url nor properties, null is returned before the protocol host is started
        // or the remote driver is read.
        if (url == null && (info == null || info.isEmpty())) {
            return null
        }
        val request = RdConnectionInfo(
                url,
                info?.toRdConnectionProperties())
        // The remote driver receives the model's connections collection along with the request,
        // and the returned initialization data is wrapped by the factory into a JDBC Connection
        // bound to the same lifetime.
        val rdConnection: ConnectionInitializationData = driver.getConnection(
                lifetimeDefinition.lifetime,
                request,
                jdbcModel.connections)
        logger.finer("connected successfully")
        return jdbcFactory.createConnection(rdConnection, jdbcModel, lifetimeDefinition.lifetime)
    }

    fun acceptsURL(url: String?): Boolean {
        // Elvis binds tighter than &&, so a null or empty url yields false without starting the
        // host or calling the remote driver.
        return url?.isNotEmpty() ?: false && driver.acceptsURL(lifetimeDefinition.lifetime, url)
    }

    fun getPropertyInfo(url: String?, info: Properties?): Array<DriverPropertyInfo> {
        // This is the same empty-input guard as in connect, but it yields an empty array.
        if (url == null && (info == null || info.isEmpty())) {
            return arrayOf()
        }
        val request = RdConnectionInfo(
                url,
                info?.toRdConnectionProperties())
        val propertiesInfo: Array<RdDriverPropertyInfo> = driver.getPropertyInfo(lifetimeDefinition.lifetime, request)
        return propertiesInfo.toDriverProperties()
    }

    fun jdbcCompliant(): Boolean {
        return true
    }

    fun getParentLogger(): Logger {
        return loggerProvider.baseLogger
    }

    fun close() {
        // Terminating the definition ends everything bound to its lifetime: the protocol host,
        // connections made through the factory, and pending requests.
        lifetimeDefinition.terminate()
    }
}
