package com.jetbrains.jdbc.base.connections

import com.jetbrains.jdbc.base.utils.exceptions.savepointIsNamed

internal class ProtocolNamedSavepoint(private val name: String) : ProtocolSavepoint {
    override val savepointLabel: String
        get() = name

    /**
     * Only a name exists for this savepoint, so reading its id always throws.
     */
    override fun getSavepointId(): Int = throw savepointIsNamed()

    override fun getSavepointName(): String = name
}
