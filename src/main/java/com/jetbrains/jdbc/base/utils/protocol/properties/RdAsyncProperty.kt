package com.jetbrains.jdbc.base.utils.protocol.properties

import com.jetbrains.jdbc.base.utils.protocol.fireOnScheduler
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.ISignal

/**
 * A value kept on this side: get never asks the remote side. set keeps the value, then fires the
 * signal on the scheduler without waiting, so changes reach the remote side in order.
 */
class RdAsyncProperty<T>(
    initialValue: T,
    private val scheduler: IScheduler,
    private val signal: ISignal<T>
) {
    private var value: T = initialValue

    fun get(): T = value

    fun set(value: T) {
        this.value = value
        signal.fireOnScheduler(value, scheduler)
    }
}
