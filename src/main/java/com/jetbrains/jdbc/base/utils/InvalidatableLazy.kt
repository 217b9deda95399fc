/*
 * A Lazy whose value can be reset: invalidate makes the next read run the initializer again. It
 * uses double-checked locking on the given lock, or on itself if none is given.
 */
package com.jetbrains.jdbc.base.utils

import kotlin.reflect.KProperty

class InvalidatableLazy<T>(private val initializer: () -> (T), lock: Any? = null) : Lazy<T> {

    /**
     * Volatile so a read outside the lock sees a value written inside it. The Uninitialized
     * sentinel lets null be a cached value.
     */
    @Volatile
    private var innerValue: Any? = Uninitialized
    private val lock = lock ?: this

    fun invalidate() {
        innerValue = Uninitialized
    }

    override val value: T get() {
        val result = innerValue
        if (result !== Uninitialized) {
            return result as T
        } else {
            return synchronized(lock) {
                // Read again under the lock, so a racing thread does not run the initializer
                // twice.
                val result = innerValue
                if (result !== Uninitialized) {
                    result as T
                } else {
                    val typedValue = initializer()
                    innerValue = typedValue
                    typedValue
                }
            }
        }
    }

    override fun isInitialized(): Boolean = innerValue !== Uninitialized
    override fun toString(): String =
        if (isInitialized()) "$value" else "Lazy value is not initialized yet."

    fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        innerValue = value
    }
}
