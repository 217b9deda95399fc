/*
 * Holds an optional RdTimeOffset value with an integer SQL type code, and the companion marshaller
 * serializes it through an rd buffer. The layout is sqlType, then a presence flag, then the nested
 * offset. The offset's own bytes come from RdTimeOffset.write and are read back by
 * RdTimeOffset.read with the same context. Those two calls must stay symmetric, just like this
 * class's read and write. Equality, hashing and printing cover both fields.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdSetTimeOffsetRequest (
    val value: RdTimeOffset?,
    sqlType: kotlin.Int
) : RdSetValueRequest(sqlType) {
    companion object : IMarshaller<RdSetTimeOffsetRequest> {
        override val _type: KClass<RdSetTimeOffsetRequest> = RdSetTimeOffsetRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetTimeOffsetRequest {
            val sqlType = buffer.readInt()
            // When the flag is set, decoding of the nested value is delegated to
            // RdTimeOffset.read, which must consume exactly what RdTimeOffset.write produced.
            val value = if (buffer.readBoolean()) RdTimeOffset.read(ctx,buffer) else null
            return RdSetTimeOffsetRequest(value, sqlType)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetTimeOffsetRequest)  {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable(value.value) { RdTimeOffset.write(ctx,buffer,it) }
        }
        
        
    }
    //hashCode
    override fun hashCode(): Int {
        // Example: a null value with sqlType 7 gives 0*31+0=0, then 0*31+7=7.
        var __r = 0
        // The result depends on RdTimeOffset.hashCode. A null value contributes 0.
        __r = __r*31 + value.hashCode()
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    //equals
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check keeps instances of subclasses from ever comparing equal to this
        // class.
        if (other == null || other::class != this::class) return false
        
        other as RdSetTimeOffsetRequest
        
        // Value comparison relies on RdTimeOffset.equals, and a null equals only another null.
        if (value != other.value) return false
        if (sqlType != other.sqlType) return false
        
        return true
    }
    //print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetTimeOffsetRequest (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    //toString
    override fun toString() = PrettyPrinter().singleLine().also {
        print(it)
    }.toString()
}
