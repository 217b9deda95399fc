/*
 * Holds the columns of a row to insert as one rd-serializable request. The companion marshaller
 * writes the list with writeList and hands each element to RdSetResultSetColumn's marshaller. Read
 * rebuilds the list the same way, so wire order is list order. Equality and hashing cover the
 * whole list and depend on RdSetResultSetColumn's own equals and hashCode.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readList
import com.jetbrains.rd.framework.writeList
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdInsertRowRequest (
        val columns: List<RdSetResultSetColumn>
) : IPrintable {
    companion object : IMarshaller<RdInsertRowRequest> {
        override val _type: KClass<RdInsertRowRequest> = RdInsertRowRequest::class

        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdInsertRowRequest  {
            // readList mirrors writeList on the write side and calls the column marshaller once
            // per element, so both methods must use the same element marshaller.
            val columns = buffer.readList { RdSetResultSetColumn.read(ctx, buffer) }
            return RdInsertRowRequest(columns)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdInsertRowRequest)  {
            buffer.writeList(value.columns) { v -> RdSetResultSetColumn.write(ctx, buffer, v) }
        }


    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as RdInsertRowRequest

        // List equality goes element by element and in order, so the same columns in another order
        // make a different request.
        if (columns != other.columns) return false

        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // The hash follows List.hashCode, which changes with element order just as equals does.
        __r = __r*31 + columns.hashCode()
        return __r
    }
    /**
     * No toString override calls print here, so the data class's generated toString is used rather
     * than this PrettyPrinter layout.
     */
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdInsertRowRequest (")
        printer.indent {
            print("columns = "); columns.print(printer); println()
        }
        printer.print(")")
    }
}
