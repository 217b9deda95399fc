/*
 * Represents a value response carrying an integer type, passed up to RdGetValueResponse, plus an
 * optional RdTimeOffset. The companion marshaller writes the type first and then the nullable
 * offset, leaving the offset's bytes to RdTimeOffset's own read and write. Read must consume the
 * fields in that same order. Equality, hashing and printing cover both fields, and toString reuses
 * print.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdGetTimeOffsetResponse (
    val value: RdTimeOffset?,
    type: Int
) : RdGetValueResponse (
    type
) {
    companion object : IMarshaller<RdGetTimeOffsetResponse> {
        override val _type: KClass<RdGetTimeOffsetResponse> = RdGetTimeOffsetResponse::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetTimeOffsetResponse  {
            // The type is read first because write emits it first, even though the constructor
            // takes value before type.
            val type = buffer.readInt()
            val value = buffer.readNullable { RdTimeOffset.read(ctx, buffer) }
            return RdGetTimeOffsetResponse(value, type)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetTimeOffsetResponse)  {
            buffer.writeInt(value.type)
            buffer.writeNullable(value.value) { RdTimeOffset.write(ctx, buffer, it) }
        }
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        
        other as RdGetTimeOffsetResponse
        
        // This comparison uses RdTimeOffset's own equals, so that class decides whether two
        // offsets match.
        if (value != other.value) return false
        if (type != other.type) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + if (value != null) value.hashCode() else 0
        __r = __r*31 + type.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetTimeOffsetResponse (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("type = "); type.print(printer); println()
        }
        printer.print(")")
    }
    
    /**
     * Builds the text by running print against a single-line PrettyPrinter, so the output keeps
     * the same field layout as the indented form.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
