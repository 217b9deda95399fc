/*
 * Holds an optional string value with an integer SQL type code, and the companion marshaller
 * serializes it through an rd buffer. On the wire the layout is sqlType, then a presence flag,
 * then the string only when the flag is set. read and write must keep that order in step. The
 * field order differs from the constructor, which takes value first. Equality, hashing and
 * printing all use both fields.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdSetStringRequest (
    val value: kotlin.String?,
    sqlType: kotlin.Int
) : RdSetValueRequest(sqlType) {
    companion object : IMarshaller<RdSetStringRequest> {
        override val _type: KClass<RdSetStringRequest> = RdSetStringRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetStringRequest {
            val sqlType = buffer.readInt()
            // A set flag means readString consumes the string. Otherwise the value stays null and
            // the buffer is left after the flag.
            val value = if (buffer.readBoolean()) buffer.readString() else null
            return RdSetStringRequest(value, sqlType)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetStringRequest)  {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable(value.value) { buffer.writeString(it) }
        }
        
        
    }
    //hashCode
    override fun hashCode(): Int {
        // Example: value "a" hashes to 97, and with sqlType 12 this gives 97*31+12=3019.
        var __r = 0
        // A null value contributes 0.
        __r = __r*31 + value.hashCode()
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    //equals
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only instances of exactly this class can be equal, so a subclass with equal fields still
        // compares unequal.
        if (other == null || other::class != this::class) return false
        
        other as RdSetStringRequest
        
        if (value != other.value) return false
        if (sqlType != other.sqlType) return false
        
        return true
    }
    //print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetStringRequest (")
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
