/*
 * Represents a savepoint known only by its number: its label is SV plus the id, and asking for its
 * name throws.
 */
package com.jetbrains.jdbc.base.connections

import com.jetbrains.jdbc.base.utils.exceptions.savepointIsNotNamed

internal class ProtocolUnnamedSavepoint(private val id: Int) : ProtocolSavepoint {
    override val savepointLabel: String get() = "SV$id"

    override fun getSavepointId(): Int = id

    override fun getSavepointName(): String = throw savepointIsNotNamed()
}
