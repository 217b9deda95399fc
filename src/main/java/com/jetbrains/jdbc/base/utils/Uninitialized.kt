/*
 * Sentinel marking that an InvalidatableLazy holds no cached value.
 */
package com.jetbrains.jdbc.base.utils

internal object Uninitialized
