/*
 * Carries the initial settings of a basic statement (row and field-size limits, fetch size and
 * direction, query timeout, type, concurrency, holdability) plus an id, all held by
 * RdStatementInitialState, and adds binary serialization, value equality and printing. The
 * companion marshaller writes the nine ints in one fixed order and reads them back in the same
 * order, so the two methods must change together. equals and hashCode cover the same nine fields,
 * and toString renders through print so both outputs stay in step.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdBasicStatementInitialState (
    maxRows: Int,
    maxFieldSize: Int,
    fetchSize: Int,
    fetchDirection: Int,
    queryTimeout: Int,
    type: Int,
    concurrency: Int,
    holdability: Int,
    id: Int
) : RdStatementInitialState (
    maxRows,
    maxFieldSize,
    fetchSize,
    fetchDirection,
    queryTimeout,
    type,
    concurrency,
    holdability,
    id
) {
    //companion
    
    companion object : IMarshaller<RdBasicStatementInitialState> {
        override val _type: KClass<RdBasicStatementInitialState> = RdBasicStatementInitialState::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdBasicStatementInitialState  {
            // The order here must match write exactly: every field is a plain Int with no tag in
            // the buffer, so swapping two lines would put values into the wrong fields without any
            // error.
            val maxRows = buffer.readInt()
            val maxFieldSize = buffer.readInt()
            val fetchSize = buffer.readInt()
            val fetchDirection = buffer.readInt()
            val queryTimeout = buffer.readInt()
            val type = buffer.readInt()
            val concurrency = buffer.readInt()
            val holdability = buffer.readInt()
            val id = buffer.readInt()
            return RdBasicStatementInitialState(maxRows, maxFieldSize, fetchSize, fetchDirection, queryTimeout, type, concurrency, holdability, id)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdBasicStatementInitialState)  {
            buffer.writeInt(value.maxRows)
            buffer.writeInt(value.maxFieldSize)
            buffer.writeInt(value.fetchSize)
            buffer.writeInt(value.fetchDirection)
            buffer.writeInt(value.queryTimeout)
            buffer.writeInt(value.type)
            buffer.writeInt(value.concurrency)
            buffer.writeInt(value.holdability)
            buffer.writeInt(value.id)
        }
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Comparing exact classes rather than using an is-check means a subclass instance with the
        // same values never equals this one, which keeps equals symmetric.
        if (other == null || other::class != this::class) return false
        
        other as RdBasicStatementInitialState
        
        if (maxRows != other.maxRows) return false
        if (maxFieldSize != other.maxFieldSize) return false
        if (fetchSize != other.fetchSize) return false
        if (fetchDirection != other.fetchDirection) return false
        if (queryTimeout != other.queryTimeout) return false
        if (type != other.type) return false
        if (concurrency != other.concurrency) return false
        if (holdability != other.holdability) return false
        if (id != other.id) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        // Folds the fields in the same order as equals, multiplying by 31 each step with Int
        // overflow wrapping; with every field 0 except id = 1, only the last step adds anything
        // and the result is 1.
        var __r = 0
        __r = __r*31 + maxRows.hashCode()
        __r = __r*31 + maxFieldSize.hashCode()
        __r = __r*31 + fetchSize.hashCode()
        __r = __r*31 + fetchDirection.hashCode()
        __r = __r*31 + queryTimeout.hashCode()
        __r = __r*31 + type.hashCode()
        __r = __r*31 + concurrency.hashCode()
        __r = __r*31 + holdability.hashCode()
        __r = __r*31 + id.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdBasicStatementInitialState (")
        // The block indents each field line; field values are printed through the same printer so
        // nested output shares the indentation.
        printer.indent {
            print("maxRows = "); maxRows.print(printer); println()
            print("maxFieldSize = "); maxFieldSize.print(printer); println()
            print("fetchSize = "); fetchSize.print(printer); println()
            print("fetchDirection = "); fetchDirection.print(printer); println()
            print("queryTimeout = "); queryTimeout.print(printer); println()
            print("type = "); type.print(printer); println()
            print("concurrency = "); concurrency.print(printer); println()
            print("holdability = "); holdability.print(printer); println()
            print("id = "); id.print(printer); println()
        }
        printer.print(")")
    }
    //toString
    override fun toString(): String  {
        // Reuses print on a single-line printer, so the text matches the multi-line form without
        // its line breaks.
        val printer = PrettyPrinter().singleLine()
        print(printer)
        return printer.toString()
    }
}
