/*
 * Hosts the rd protocol connection to the backend and returns its JdbcModel. start sets
 * process-wide rd settings, creates a single-thread scheduler, opens a server socket wire, builds
 * the model on that scheduler and launches the backend with the bound port. It then blocks until
 * the backend connects and the driver is ready. The wire must exist before the backend starts,
 * because the port passed to the backend comes from it.
 */
package com.jetbrains.jdbc.base.utils.protocol.hosting

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.utils.logging.ILoggerProvider
import com.jetbrains.jdbc.base.utils.protocol.queueAndWait
import com.jetbrains.jdbc.base.utils.protocol.waitForDriver
import com.jetbrains.jdbc.base.utils.protocol.waitUntilConnected
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.framework.SocketWire
import com.jetbrains.rd.framework.serverPort
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.ConsoleLoggerFactory
import com.jetbrains.rd.util.LogLevel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.onTermination
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.threading.SingleThreadScheduler

class ProtocolHost(
    private val lifetime: Lifetime,
    loggerProvider: ILoggerProvider
) {
    private val backendStarter = DotNetBackendStarter(loggerProvider)

    fun start(): JdbcModel {
        // These are static settings, so they affect every rd protocol in the JVM, not only this
        // one.
        RdCall.respectSyncCallTimeouts = false
        ConsoleLoggerFactory.minLevelToLog = LogLevel.Warn
        val scheduler = runScheduler(lifetime)
        // A null port lets the server wire pick one. The port it actually bound is read back with
        // serverPort and passed to the backend.
        val protocol = prepareProtocol(null, scheduler, lifetime)
        val model = prepareModel(scheduler, protocol, lifetime)
        // This hook is registered before the backend starts. When the lifetime ends, the terminate
        // signal is fired on the protocol thread, and termination waits until that has been queued
        // and run.
        lifetime.onTermination { scheduler.queueAndWait { model.terminate.fire(Unit) } }
        backendStarter.start(protocol.wire.serverPort)
        // These two waits block the calling thread in order: first for the socket connection, then
        // for driver readiness. Both are bounded by the lifetime.
        model.waitUntilConnected(lifetime)
        model.waitForDriver(lifetime)

        return model
    }

    private fun runScheduler(lifetime: Lifetime) =
        SingleThreadScheduler(
            lifetime = lifetime,
            name = "Driver Frontend Protocol Thread"
        )

    private fun prepareProtocol(
        port: Int?,
        scheduler: IScheduler,
        lifetime: Lifetime
    ): IProtocol {
        val wire = SocketWire.Server(
            lifetime = lifetime,
            scheduler = scheduler,
            port = port
        )
        // The wire, scheduler and lifetime are shared with the protocol. This side uses the Client
        // identity kind although it opened the server socket.
        return Protocol("ProtocolDriver.Backend", Serializers(), Identities(IdKind.Client), scheduler, wire, lifetime)
    }

    /**
     * The model is created on the scheduler thread, and the caller blocks until queueAndWait
     * returns the created model.
     */
    private fun prepareModel(
        scheduler: SingleThreadScheduler,
        protocol: IProtocol,
        lifetime: Lifetime
    ): JdbcModel =
        scheduler.queueAndWait { JdbcModel.create(lifetime, protocol) }
}
