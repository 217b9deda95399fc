/*
 * Exposes the driver's rd calls as functions that pass a request, the protocol's scheduler and the
 * call to sync. getConnection also gives sync the caller's connections map and wraps the returned
 * connection object and its state in ConnectionInitializationData.
 */
package com.jetbrains.jdbc.base.utils.protocol

import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.jdbc.base.models.RdConnectionInfo
import com.jetbrains.jdbc.base.models.RdDriver
import com.jetbrains.jdbc.base.models.RdDriverPropertyInfo
import com.jetbrains.jdbc.base.utils.protocol.initialization.ConnectionInitializationData
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableMap

/**
 * The !! throws NullPointerException if sync yields null, so this never returns null.
 */
fun RdDriver.getConnection(
    lifetime: Lifetime,
    connectionInfo: RdConnectionInfo,
    connections: IViewableMap<Int, RdConnection>
): ConnectionInitializationData = sync(
    lifetime,
    connectionInfo,
    protocol.scheduler,
    connect,
    connections
) { rd, state ->
    ConnectionInitializationData(rd, state)
}!!

/**
 * The URL string itself is the request, and sync's result is returned as is.
 */
fun RdDriver.acceptsURL(lifetime: Lifetime, url: String): Boolean =
    sync(lifetime, url, protocol.scheduler, acceptsURL)

fun RdDriver.getPropertyInfo(lifetime: Lifetime, info: RdConnectionInfo): Array<RdDriverPropertyInfo> =
    sync(lifetime, info, protocol.scheduler, getPropertyInfo)
