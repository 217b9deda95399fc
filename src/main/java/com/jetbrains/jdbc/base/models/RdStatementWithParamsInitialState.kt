/*
 * Extends the statement initial state with an RdParsedStatement and moves the whole state over an
 * rd protocol buffer. The companion marshaller writes the inherited Int settings one by one and
 * then hands the parsed statement to RdParsedStatement's marshaller; read mirrors that sequence.
 * equals and hashCode cover the parsed statement and every inherited value, and print and toString
 * render them through PrettyPrinter.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * Initial state of a prepared or callable statement: the nine inherited ints plus its parsed SQL.
 * The inherited ints come first on the wire, as RdStatementInitialState.readUnknownInstance expects.
 */
class RdStatementWithParamsInitialState (
    val parsedStatement: RdParsedStatement,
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
    companion object : IMarshaller<RdStatementWithParamsInitialState> {
        override val _type: KClass<RdStatementWithParamsInitialState> = RdStatementWithParamsInitialState::class
        
        /**
         * The Ints go into locals before the parsed statement is read, because the buffer is
         * consumed strictly in sequence. The constructor takes parsedStatement first, so the order
         * of the locals and the order of the arguments differ.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdStatementWithParamsInitialState  {
            val maxRows = buffer.readInt()
            val maxFieldSize = buffer.readInt()
            val fetchSize = buffer.readInt()
            val fetchDirection = buffer.readInt()
            val queryTimeout = buffer.readInt()
            val type = buffer.readInt()
            val concurrency = buffer.readInt()
            val holdability = buffer.readInt()
            val id = buffer.readInt()
            val parsedStatement = RdParsedStatement.read(ctx, buffer)
            return RdStatementWithParamsInitialState(parsedStatement, maxRows, maxFieldSize, fetchSize, fetchDirection, queryTimeout, type, concurrency, holdability, id)
        }
        
        /**
         * Must emit exactly what read consumes: the Ints from maxRows through id, then the parsed
         * statement. Inserting or reordering a field breaks any peer that reads the old layout.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdStatementWithParamsInitialState)  {
            buffer.writeInt(value.maxRows)
            buffer.writeInt(value.maxFieldSize)
            buffer.writeInt(value.fetchSize)
            buffer.writeInt(value.fetchDirection)
            buffer.writeInt(value.queryTimeout)
            buffer.writeInt(value.type)
            buffer.writeInt(value.concurrency)
            buffer.writeInt(value.holdability)
            buffer.writeInt(value.id)
            RdParsedStatement.write(ctx, buffer, value.parsedStatement)
        }
    }
    /**
     * Rejects objects of another runtime class, so a plain RdStatementInitialState with the same
     * Int values never equals this one. It then compares the parsed statement and each inherited
     * value.
     */
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdStatementWithParamsInitialState
        
        if (parsedStatement != other.parsedStatement) return false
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
    /**
     * Starts from the parsed statement's hash, unlike the wire order, and folds each Int in as
     * r*31 + value. For example, a parsed-statement hash of 1 followed by maxRows 0 gives 1*31 + 0
     * = 31 before maxFieldSize is added.
     */
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + parsedStatement.hashCode()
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
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdStatementWithParamsInitialState (")
        printer.indent {
            print("parsedStatement = "); parsedStatement.print(printer); println()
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
    /**
     * Produces the same dump as print, collapsed onto one line by the single-line printer.
     */
    override fun toString(): String  {
        val printer = PrettyPrinter().singleLine()
        print(printer)
        return printer.toString()
    }
}
