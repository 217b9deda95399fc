/*
 * Pairs an rd model with the initial state it was created with. TState must be non-null, while the
 * model type is unconstrained.
 */
package com.jetbrains.jdbc.base.utils.protocol.initialization

open class InitializationData<TRd, TState : Any>(
    val model: TRd,
    val initialState: TState
)
