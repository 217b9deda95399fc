/*
 * Holds a statement initial state that carries an RdId and an opaque byte array alongside the nine
 * integer settings inherited from RdStatementInitialState. The companion marshaller can only
 * write. It emits the nine integers in a fixed order, then the raw bytes, and it refuses to read.
 * Equality, hashing and printing all look only at the nine integer fields. They ignore unknownId
 * and unknownBytes.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.NotImplementedError
import kotlin.reflect.KClass

@Suppress("EXPERIMENTAL_API_USAGE","EXPERIMENTAL_UNSIGNED_LITERALS","PackageDirectoryMismatch","UnusedImport","unused","LocalVariableName","CanBeVal","PropertyName","EnumEntryName","ClassName","ObjectPropertyName","UnnecessaryVariable","SpellCheckingInspection")
class RdStatementInitialState_Unknown (maxRows: kotlin.Int, maxFieldSize: kotlin.Int, fetchSize: kotlin.Int, fetchDirection: kotlin.Int, queryTimeout: kotlin.Int, type: kotlin.Int, concurrency: kotlin.Int, holdability: kotlin.Int, id: kotlin.Int, override val unknownId: RdId, val unknownBytes: ByteArray) : RdStatementInitialState(maxRows, maxFieldSize, fetchSize, fetchDirection, queryTimeout, type, concurrency, holdability, id), IUnknownInstance {
    /**
     * The companion is this class's IMarshaller, identified by _type, and only its write path does
     * any work.
     */
    companion object : IMarshaller<RdStatementInitialState_Unknown> {
        override val _type: KClass<RdStatementInitialState_Unknown> = RdStatementInitialState_Unknown::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdStatementInitialState_Unknown  {
            // Reading always throws NotImplementedError, so an instance of this class has to come
            // from its constructor and cannot be pulled from a buffer by this marshaller.
            throw NotImplementedError("Unknown instances should not be read via serializer")
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdStatementInitialState_Unknown)  {
            // Fields go out in declaration order, from maxRows first to id last, and any reader of
            // this payload must take them in that same order.
            buffer.writeInt(value.maxRows)
            buffer.writeInt(value.maxFieldSize)
            buffer.writeInt(value.fetchSize)
            buffer.writeInt(value.fetchDirection)
            buffer.writeInt(value.queryTimeout)
            buffer.writeInt(value.type)
            buffer.writeInt(value.concurrency)
            buffer.writeInt(value.holdability)
            buffer.writeInt(value.id)
            // The opaque bytes go after the nine integers exactly as stored, and this method
            // writes no length before them; unknownId is not written by this method at all.
            buffer.writeByteArrayRaw(value.unknownBytes)
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Requires the exact same runtime class, so a plain RdStatementInitialState with identical
        // fields never equals this instance.
        if (other == null || other::class != this::class) return false
        
        other as RdStatementInitialState_Unknown
        
        // Only the nine inherited integers are compared, so two instances that differ only in
        // unknownId or unknownBytes count as equal.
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
        // Uses the same nine fields as equals, so equal instances share a hash.
        var __r = 0
        // Each step multiplies the running value by 31 and adds the next field's hash, and an
        // Int's hash is the Int itself. For example, maxRows 5 and maxFieldSize 2 give 0*31+5 = 5,
        // then 5*31+2 = 157 after two steps.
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
        // Output opens with the class name, puts each of the nine fields on its own indented line,
        // and closes with a parenthesis; unknownId and unknownBytes are not printed.
        printer.println("RdStatementInitialState_Unknown (")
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
    
    /**
     * Builds the string by running print into a printer switched to single-line mode, so toString
     * shows the same fields as print.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
