/*
 * Models one result-set row as an ordered list of column cells plus a row status, and marshals it
 * for the rd protocol. Write emits the column list, encoding each cell with RdGetResultSetColumn's
 * marshaller, and then the status as its enum ordinal. Read consumes the same two parts in the
 * same order, so the two methods must change together. Equality and hashing use both fields, and
 * list equality is element by element and depends on order.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readEnum
import com.jetbrains.rd.framework.readList
import com.jetbrains.rd.framework.writeList
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdGetResultSetRow (
    val columns: List<RdGetResultSetColumn>,
    val status: RdResultSetRowStatus
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdGetResultSetRow> {
        override val _type: KClass<RdGetResultSetRow> = RdGetResultSetRow::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetResultSetRow  {
            // readList reads the element count that writeList stored and then runs the lambda that
            // many times, so an empty row reads back as an empty list.
            val columns = buffer.readList { RdGetResultSetColumn.read(ctx, buffer) }
            // This must match the writeInt(ordinal) in write; reordering the RdResultSetRowStatus
            // constants changes which status an existing ordinal decodes to.
            val status = buffer.readEnum<RdResultSetRowStatus>()
            return RdGetResultSetRow(columns, status)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetResultSetRow)  {
            buffer.writeList(value.columns) { v -> RdGetResultSetColumn.write(ctx, buffer, v) }
            buffer.writeInt(value.status.ordinal)
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetResultSetRow
        
        if (columns != other.columns) return false
        if (status != other.status) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // For a columns hash c and a status hash s the result is (0*31 + c)*31 + s = 31c + s, with
        // Int overflow wrapping silently.
        __r = __r*31 + columns.hashCode()
        __r = __r*31 + status.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetResultSetRow (")
        printer.indent {
            print("columns = "); columns.print(printer); println()
            print("status = "); status.print(printer); println()
        }
        printer.print(")")
    }
}
