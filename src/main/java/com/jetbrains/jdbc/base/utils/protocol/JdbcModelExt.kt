/*
 * Blocks the caller until the model reports a connection or a driver, subscribing on the protocol
 * scheduler and passing the first matching value back through a future.
 */
package com.jetbrains.jdbc.base.utils.protocol

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdDriver
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseNotNullOnce
import com.jetbrains.rd.util.reactive.adviseUntil
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

fun JdbcModel.waitUntilConnected(lifetime: Lifetime): Boolean {
    val latch = CompletableFuture<Boolean>()
    protocol.scheduler.invokeOrQueue {
        // the subscription ends once the handler returns true
        connected.adviseUntil(lifetime) {
            if (it) latch.complete(true)
            it
        }
    }
    // Returns only true; if connected never turns true within 5000 ms, get throws
    // TimeoutException.
    return latch.get(5000, TimeUnit.MILLISECONDS)
}

fun JdbcModel.waitForDriver(lifetime: Lifetime): RdDriver {
    val latch = CompletableFuture<RdDriver>()
    protocol.scheduler.invokeOrQueue {
        driver.adviseNotNullOnce(lifetime) {
            latch.complete(it)
        }
    }
    // Same timeout applies; the first non-null driver completes the future.
    return latch.get(5000, TimeUnit.MILLISECONDS)
}
