/*
 * Wraps one RdGetValueResponse as a single column cell of a result-set row and serializes it for
 * the rd protocol. The companion marshaller reads and writes the cell polymorphically, so the
 * concrete response subtype is encoded alongside its data, and read only works on bytes produced
 * by write. Equality, hashing and pretty-printing all defer to the one wrapped value.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

data class RdGetResultSetColumn (
    val value: RdGetValueResponse
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdGetResultSetColumn> {
        override val _type: KClass<RdGetResultSetColumn> = RdGetResultSetColumn::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetResultSetColumn  {
            // The concrete subtype comes from what writePolymorphic stored in the buffer;
            // RdGetValueResponse here is only the expected base type.
            val value = ctx.serializers.readPolymorphic<RdGetValueResponse>(ctx, buffer, RdGetValueResponse)
            return RdGetResultSetColumn(value)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetResultSetColumn)  {
            ctx.serializers.writePolymorphic(ctx, buffer, value.value)
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetResultSetColumn
        
        if (value != other.value) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // With a single field the result is 0*31 + value.hashCode(), which is just the wrapped
        // value's hash.
        __r = __r*31 + value.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetResultSetColumn (")
        printer.indent {
            // The value prints itself through the same printer, so its nested output keeps this
            // block's indent.
            print("value = "); value.print(printer); println()
        }
        printer.print(")")
    }
}
