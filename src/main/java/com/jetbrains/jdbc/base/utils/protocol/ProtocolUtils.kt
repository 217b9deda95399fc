/*
 * Lets blocking callers use rd calls, signals and properties that have to be touched on a protocol
 * scheduler. The fire and set helpers only queue their work and return. queueAndWait and the three
 * sync overloads run their work on the scheduler, complete a CompletableFuture from the result or
 * from a caught exception, and block the caller in getOrThrow. Faults reach the caller through
 * wrapException. A cancelled call leaves get() throwing CancellationException, which getOrThrow
 * passes on unwrapped.
 */
package com.jetbrains.jdbc.base.utils.protocol

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdEntityCreated
import com.jetbrains.jdbc.base.models.RdExecutionResult
import com.jetbrains.jdbc.base.models.RdResultSetExecutionResult
import com.jetbrains.jdbc.base.models.RdStatement
import com.jetbrains.jdbc.base.models.RdUpdateCountExecutionResult
import com.jetbrains.jdbc.base.statements.models.ExecutionResult
import com.jetbrains.jdbc.base.utils.exceptions.wrapException
import com.jetbrains.jdbc.base.utils.protocol.initialization.InitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.ResultSetInitializationData
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IMutablePropertyBase
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.IViewableMap

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/**
 * Blocks until sync(request) returns on the scheduler, or runs it inline if the caller is already
 * on the scheduler.
 */
fun <T, R> IRdCall<T, R>.syncOnScheduler(request: T, scheduler: IScheduler): R {
    return scheduler.queueAndWait { sync(request) }
}

/**
 * Returns right after queueing, so an exception raised while firing does not reach the caller.
 */
fun <T> ISignal<T>.fireOnScheduler(request: T, scheduler: IScheduler) = scheduler.queue {
    this@fireOnScheduler.fire(request)
}

fun ISignal<Unit>.fireOnScheduler(scheduler: IScheduler) = scheduler.queue {
    this@fireOnScheduler.fire(Unit)
}

fun <T> IMutablePropertyBase<T>.setOnScheduler(newValue: T, scheduler: IScheduler) = scheduler.queue {
    this@setOnScheduler.set(newValue)
}


// Runs func directly when already on the scheduler, otherwise queues it and blocks until it finishes.
fun <T> IScheduler.queueAndWait(func: () -> T): T {
    // A caller already on the scheduler runs func inline, since queueing and then waiting from
    // there could wait on a task that cannot start until this one returns.
    if (isActive)
        try {
            return func()
        } catch (ex: Exception) {
            throw wrapException(ex)
        }

    val future = CompletableFuture<T>()
    this.queue {
        try {
            future.complete(func())
        } catch (e: Exception) {
            future.completeExceptionally(e)
        }
    }

    // An exception from func arrives here wrapped in ExecutionException and is unwrapped by
    // getOrThrow.
    return future.getOrThrow()
}

fun <T> CompletableFuture<T>.getOrThrow(): T {
    return try {
        get()
    } catch (ex: ExecutionException) {
        // Recovers the failure passed to completeExceptionally, or falls back to the
        // ExecutionException itself when it has no cause.
        val cause = (ex.cause ?: ex) as Exception
        throw wrapException(cause)
    }
}

/**
 * The call returns only a state object that carries an id, and the live entity is then looked up
 * in entitySource by that id. For example, a state with id 7 is paired with entitySource[7]. A
 * null state yields null.
 */
fun <TRequest, TRd : Any, TState: RdEntityCreated, TResponse: InitializationData<TRd, TState>>
sync(lifetime: Lifetime, request: TRequest, scheduler: IScheduler, getEntityIdCall: IRdCall<TRequest, TState>, entitySource: IViewableMap<Int, TRd>, constructResponse: (TRd, TState) -> TResponse): TResponse? {
    val future = CompletableFuture<TResponse?>()
    scheduler.invokeOrQueue {
        try {
            // The handler registered with advise completes the future when the result arrives,
            // while this function's thread waits in getOrThrow.
            getEntityIdCall.start(lifetime, request).result.advise(lifetime) { rdTaskResult ->
                when (rdTaskResult) {
                    is RdTaskResult.Success -> {
                        if(rdTaskResult.value == null) {
                            future.complete(null)
                        } else {
                            future.complete(constructResponse(entitySource[rdTaskResult.value.id]!!, rdTaskResult.value))
                        }
                    }
                    is RdTaskResult.Fault -> future.completeExceptionally(rdTaskResult.error)
                    is RdTaskResult.Cancelled -> future.cancel(true)
                }
            }
        } catch (ex: Exception) {
            // Covers failures while starting the call or subscribing, so the waiting thread is
            // released rather than left blocked.
            future.completeExceptionally(ex)
        }
    }

    return future.getOrThrow()
}

fun <TRequest, TResponse>
/**
 * Works the same way without an entity lookup: the Success value is returned as is.
 */
sync(lifetime: Lifetime, request: TRequest, scheduler: IScheduler, syncCall: IRdCall<TRequest, TResponse>): TResponse {
    val future = CompletableFuture<TResponse>()
    scheduler.invokeOrQueue {
        try {
            syncCall.start(lifetime, request).result.advise(lifetime) { rdTaskResult ->
                when (rdTaskResult) {
                    is RdTaskResult.Success -> {
                        future.complete(rdTaskResult.value)
                    }
                    is RdTaskResult.Fault -> future.completeExceptionally(rdTaskResult.error)
                    is RdTaskResult.Cancelled -> future.cancel(true)
                }
            }
        } catch (ex: Exception) {
            future.completeExceptionally(ex)
        }
    }
    return future.getOrThrow()
}


fun <TRequest>
/**
 * Uses the statement's own protocol scheduler rather than one passed in.
 */
sync(statement: RdStatement, lifetime: Lifetime, request: TRequest, executeCall: IRdCall<TRequest, RdExecutionResult>, rdModel: JdbcModel): ExecutionResult {
    val future = CompletableFuture<ExecutionResult>()
    statement.protocol.scheduler.invokeOrQueue {
        try {
            executeCall.start(lifetime, request).result.advise(lifetime) { rdTaskResult ->
                when (rdTaskResult) {
                    is RdTaskResult.Success -> {
                        when (val executionResult = rdTaskResult.value) {
                            is RdResultSetExecutionResult -> {
                                val rsInfo = executionResult.resultSetInfo
                                // A result set is matched by id with its entity in
                                // rdModel.resultSets, while an update count is wrapped directly.
                                val receivedResultSet = ResultSetInitializationData(rdModel.resultSets[rsInfo.id]!!, rsInfo)
                                future.complete(ExecutionResult(receivedResultSet))
                            }

                            is RdUpdateCountExecutionResult -> {
                                future.complete(ExecutionResult(executionResult.updateCount))
                            }
                        }

                    }
                    is RdTaskResult.Fault -> future.completeExceptionally(rdTaskResult.error)
                    is RdTaskResult.Cancelled -> future.cancel(true)
                }
            }
        } catch (ex: Exception) {
            future.completeExceptionally(ex)
        }
    }
    return future.getOrThrow()
}
