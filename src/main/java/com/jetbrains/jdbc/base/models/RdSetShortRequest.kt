/*
 * Holds an optional short value with an integer SQL type code, and the companion marshaller moves
 * it to and from an rd buffer. write puts sqlType first, then a presence flag, then the short.
 * read must consume them in that same order, so the two methods have to change together. equals,
 * hashCode and print all cover the same two fields.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdSetShortRequest (
    val value: kotlin.Short?,
    sqlType: kotlin.Int
) : RdSetValueRequest(sqlType) {
    companion object : IMarshaller<RdSetShortRequest> {
        override val _type: KClass<RdSetShortRequest> = RdSetShortRequest::class
        
        /**
         * The flag decides whether a short follows. A false flag leaves value null and reads
         * nothing more.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetShortRequest {
            val sqlType = buffer.readInt()
            val value = if (buffer.readBoolean()) buffer.readShort() else null
            return RdSetShortRequest(value, sqlType)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetShortRequest)  {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable(value.value) { buffer.writeShort(it) }
        }
        
        
    }
    //hashCode
    override fun hashCode(): Int {
        // Example: value 5 and sqlType 4 give 0*31+5=5, then 5*31+4=159.
        var __r = 0
        // A null value contributes 0.
        __r = __r*31 + value.hashCode()
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    //equals
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means an instance never equals an instance of a subclass, even
        // when the fields match.
        if (other == null || other::class != this::class) return false
        
        other as RdSetShortRequest
        
        if (value != other.value) return false
        if (sqlType != other.sqlType) return false
        
        return true
    }
    //print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetShortRequest (")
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
