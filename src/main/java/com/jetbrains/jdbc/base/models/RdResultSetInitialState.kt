package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * <h3>Model instance</h3>
 * <p>
 * **RdResultSetInitialState** - Implementation of ResultSetInfo model.
 * </p>
 *
 * <h3>Properties</h3>
 * <ul>
 * <li>fetchSize: Int - Default fetch size for rows </li>
 * <li>fetchDirection: Int - Fetch direction defined by java.sql.ResultSet.FETCH_* constants </li>
 * <li>type: Int - One of java.sql.ResultSet.TYPE_* constants </li>
 * <li>cursorType: Int - One of java.sql.ResultSet.CURSOR_* constants </li>
 * <li>concurrency: Int - One of java.sql.ResultSet.CONCUR_* constants </li>
 * <li>holdability: Int - One of java.sql.ResultSet.HOLD_* constants </li>
 * <li>columnsCount: Int - Count of RdColumnInfo instances in corresponding chanel </li>
 * <li>initialRowsCount: Int - Count of RdResultSetRowInfo instances in corresponding chanel </li>
 * <li>id: Int - Identifier of entity </li>
 * </ul>
 */
class RdResultSetInitialState (
        val fetchSize: Int,
        val fetchDirection: Int,
        val type: Int,
        val cursorType: Int,
        val concurrency: Int,
        val holdability: Int,
        val columnsCount: Int,
        val initialRowsCount: Int,
        id: Int
) : RdEntityCreated(id) {
    companion object : IMarshaller<RdResultSetInitialState> {
        override val _type: KClass<RdResultSetInitialState> = RdResultSetInitialState::class

        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdResultSetInitialState  {
            // Wire order is id first, then the eight fields in declaration order, nine ints in
            // all. Write must use the same order or every later field shifts. Values are taken as
            // they are, with no check against the JDBC constants.
            val id_ = buffer.readInt()
            val fetchSize_ = buffer.readInt()
            val fetchDirection_ = buffer.readInt()
            val type_ = buffer.readInt()
            val cursorType_ = buffer.readInt()
            val concurrency_ = buffer.readInt()
            val holdability_ = buffer.readInt()
            val columnsCount_ = buffer.readInt()
            val initialRowsCount_ = buffer.readInt()
            // id is read first but passed last, matching the constructor.
            return RdResultSetInitialState(fetchSize_, fetchDirection_, type_, cursorType_, concurrency_, holdability_, columnsCount_, initialRowsCount_, id_)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdResultSetInitialState) {
            // Mirrors read: id goes before fetchSize.
            buffer.writeInt(value.id)
            buffer.writeInt(value.fetchSize)
            buffer.writeInt(value.fetchDirection)
            buffer.writeInt(value.type)
            buffer.writeInt(value.cursorType)
            buffer.writeInt(value.concurrency)
            buffer.writeInt(value.holdability)
            buffer.writeInt(value.columnsCount)
            buffer.writeInt(value.initialRowsCount)
        }
    }
    //equals trait

    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Exact class match, so a subclass instance is never equal.
        if (other == null || other::class != this::class) return false

        other as RdResultSetInitialState

        if (fetchSize != other.fetchSize) return false
        if (fetchDirection != other.fetchDirection) return false
        if (type != other.type) return false
        if (cursorType != other.cursorType) return false
        if (concurrency != other.concurrency) return false
        if (holdability != other.holdability) return false
        if (columnsCount != other.columnsCount) return false
        if (initialRowsCount != other.initialRowsCount) return false
        // id takes part, so two states with the same settings but different ids are unequal.
        if (id != other.id) return false

        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // Base-31 polynomial over the fields in declaration order, wrapping silently on Int
        // overflow.
        __r = __r*31 + fetchSize.hashCode()
        __r = __r*31 + fetchDirection.hashCode()
        __r = __r*31 + type.hashCode()
        __r = __r*31 + cursorType.hashCode()
        __r = __r*31 + concurrency.hashCode()
        __r = __r*31 + holdability.hashCode()
        __r = __r*31 + columnsCount.hashCode()
        __r = __r*31 + initialRowsCount.hashCode()
        __r = __r*31 + id.hashCode()
        return __r
    }

    override fun print(printer: PrettyPrinter)  {
        printer.println("RdResultSetInitialState (")
        printer.indent {
            // Printed with id last, unlike the wire order where it comes first.
            print("fetchSize = "); fetchSize.print(printer); println()
            print("fetchDirection = "); fetchDirection.print(printer); println()
            print("type = "); type.print(printer); println()
            print("cursorType = "); cursorType.print(printer); println()
            print("concurrency = "); concurrency.print(printer); println()
            print("holdability = "); holdability.print(printer); println()
            print("columnsCount = "); columnsCount.print(printer); println()
            print("initialRowsCount = "); initialRowsCount.print(printer); println()
            print("id = "); id.print(printer); println()
        }
        printer.print(")")
    }

    //toString
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
