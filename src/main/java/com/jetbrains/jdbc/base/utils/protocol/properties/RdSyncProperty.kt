package com.jetbrains.jdbc.base.utils.protocol.properties

import com.jetbrains.jdbc.base.utils.protocol.sync
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler

/**
 * A value kept on this side: get never asks the remote side. set blocks on the remote call first
 * and keeps the new value only once the call succeeded, so a failed call leaves the old value.
 */
class RdSyncProperty<T>(
    initialValue: T,
    private val lifetime: Lifetime,
    private val scheduler: IScheduler,
    private val call: IRdCall<T, Unit>
) {
    private var value: T = initialValue

    fun get(): T = value

    fun set(value: T) {
        sync(lifetime, value, scheduler, call)
        this.value = value
    }
}
