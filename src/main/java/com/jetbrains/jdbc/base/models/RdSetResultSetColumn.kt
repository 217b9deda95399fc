/*
 * Pairs a position in a row with one value request of any RdSetValueRequest subtype. write stores
 * the position as an Int, then hands the request to ctx.serializers, which writes it together with
 * a tag for its concrete type. read takes the position first and uses that tag to choose the
 * matching marshaller, so each subtype sent must be known to ctx.serializers on both ends.
 * Equality and hashing pass through to the request's own equals and hashCode.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * Although it is a data class, its explicit equals and hashCode replace the generated ones; both
 * still use positionInRow and value.
 */
data class RdSetResultSetColumn (
    val positionInRow: Int,
    val value: RdSetValueRequest
) : IPrintable {
    
    companion object : IMarshaller<RdSetResultSetColumn> {
        override val _type: KClass<RdSetResultSetColumn> = RdSetResultSetColumn::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetResultSetColumn  {
            val positionInRow = buffer.readInt()
            // The type tag written by writePolymorphic decides which concrete request is built.
            val value = ctx.serializers.readPolymorphic(ctx, buffer, RdSetValueRequest)
            return RdSetResultSetColumn(positionInRow, value)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetResultSetColumn)  {
            buffer.writeInt(value.positionInRow)
            ctx.serializers.writePolymorphic(ctx, buffer, value.value)
        }
        
        
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other === null || other::class != this::class) return false
        
        other as RdSetResultSetColumn
        
        if (positionInRow != other.positionInRow) return false
        if (value != other.value) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + positionInRow.hashCode()
        // value.hashCode dispatches to the concrete request: for positionInRow 2 and
        // RdSetNullRequest(5), __r is 2 after the first step and 2*31 + 5 = 67 here.
        __r = __r*31 + value.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetResultSetColumn (")
        printer.indent {
            print("positionInRow = "); positionInRow.print(printer); println()
            // value.print runs inside the indent block on the same printer, so the nested
            // request's lines appear indented under this column.
            print("value = "); value.print(printer); println()
        }
        printer.print(")")
    }
}
