/*
 * Carries a batch of fetched result-set rows between peers. The companion reads and writes the
 * list by handing each element to RdGetResultSetRow's marshaller, so both sides must agree on that
 * row format and order. Equality, hashing and printing all go through the rows list.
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

data class RdFetchResponse (
    val rows: List<RdGetResultSetRow>
) : IPrintable {
    
    companion object : IMarshaller<RdFetchResponse> {
        override val _type: KClass<RdFetchResponse> = RdFetchResponse::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdFetchResponse  {
            val rows = buffer.readList { RdGetResultSetRow.read(ctx, buffer) }
            return RdFetchResponse(rows)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdFetchResponse)  {
            buffer.writeList(value.rows) { v -> RdGetResultSetRow.write(ctx, buffer, v) }
        }
        
        
    }
    
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdFetchResponse
        
        // List equality compares element by element and depends on order, so the same rows in
        // another order are not equal.
        if (rows != other.rows) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // Because __r starts at 0, the result is just rows.hashCode(), which is 1 for an empty
        // list.
        __r = __r*31 + rows.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdFetchResponse (")
        printer.indent {
            print("rows = "); rows.print(printer); println()
        }
        printer.print(")")
    }
}
