/*
 * Carries a connection's starting settings (auto-commit, isolation level, result set holdability,
 * catalog and connection state) together with the entity id inherited from RdEntityCreated, and
 * serializes them for the rd protocol. The companion's write puts the id first and then the other
 * fields in declaration order. Read takes them in that same sequence before calling the
 * constructor, where the id comes last. Equality and hashing cover all six values, and toString
 * reuses print through a single-line printer.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.readEnum
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdConnectionInitialState (
    val autoCommit: Boolean,
    val isolationLevel: Int,
    val resultSetHoldability: Int,
    val catalog: String,
    val connectionState: RdConnectionState,
    id: Int
) : RdEntityCreated(id)
{
    companion object : IMarshaller<RdConnectionInitialState> {
        
        
        override val _type: KClass<RdConnectionInitialState> = RdConnectionInitialState::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdConnectionInitialState  {
            // The id is the first field on the wire even though it is the last constructor
            // parameter. Changing the order on either side shifts every field read after it.
            val id = buffer.readInt()
            val autoCommit = buffer.readBool()
            val isolationLevel = buffer.readInt()
            val resultSetHoldability = buffer.readInt()
            // Catalog is sent with no presence flag, so it must be non-null on both sides, as its
            // type requires.
            val catalog = buffer.readString()
            // rejects ordinals outside the enum's range with IllegalArgumentException
            val connectionState = buffer.readEnum<RdConnectionState>()
            return RdConnectionInitialState(autoCommit, isolationLevel, resultSetHoldability, catalog, connectionState, id)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdConnectionInitialState)  {
            buffer.writeInt(value.id)
            buffer.writeBool(value.autoCommit)
            buffer.writeInt(value.isolationLevel)
            buffer.writeInt(value.resultSetHoldability)
            buffer.writeString(value.catalog)
            // The enum goes out as its ordinal int, which readEnum maps back by position.
            // Reordering RdConnectionState's constants therefore changes the meaning of values
            // already written.
            buffer.writeInt(value.connectionState.ordinal)
        }
        
        
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdConnectionInitialState
        
        if (autoCommit != other.autoCommit) return false
        if (isolationLevel != other.isolationLevel) return false
        if (resultSetHoldability != other.resultSetHoldability) return false
        if (catalog != other.catalog) return false
        if (connectionState != other.connectionState) return false
        // The inherited id takes part in equality, so two states with identical settings but
        // different ids are unequal.
        if (id != other.id) return false
        
        return true
    }

    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + autoCommit.hashCode()
        __r = __r*31 + isolationLevel.hashCode()
        __r = __r*31 + resultSetHoldability.hashCode()
        __r = __r*31 + catalog.hashCode()
        __r = __r*31 + connectionState.hashCode()
        __r = __r*31 + id.hashCode()
        return __r
    }

    override fun print(printer: PrettyPrinter)  {
        printer.println("RdConnectionInitialState (")
        printer.indent {
            print("autoCommit = "); autoCommit.print(printer); println()
            print("isolationLevel = "); isolationLevel.print(printer); println()
            print("resultSetHoldability = "); resultSetHoldability.print(printer); println()
            print("catalog = "); catalog.print(printer); println()
            print("connectionState = "); connectionState.print(printer); println()
            print("id = "); id.print(printer); println()
        }
        printer.print(")")
    }

    /**
     * Builds the same text as print, but on one line, by passing a single-line printer to print
     * and returning the string it collects.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
