package com.jetbrains.jdbc.base.connections

import com.jetbrains.jdbc.base.utils.exceptions.savepointIsNotNamed

internal class ProtocolUnnamedSavepoint(private val id: Int) : ProtocolSavepoint {
    override fun getSavepointLabel(): String = "SV$id"

    override val savepointId: Int
        get() = id

    /**
     * Only an id exists for this savepoint, so reading its name always throws.
     */
    override val savepointName: String
        get() = throw savepointIsNotNamed()
}
