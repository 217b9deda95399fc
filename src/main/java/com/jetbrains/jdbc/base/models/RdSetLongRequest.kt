/*
 * Holds a nullable Long together with an integer sqlType, serialized by its companion marshaller
 * as sqlType first, then the nullable value. The value goes through writeLong and readLong, so its
 * encoding differs from the Int request even when both hold the same number. Equality, hashing and
 * printing all use both fields.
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

class RdSetLongRequest (
    val value: Long?,
    sqlType: Int
) : RdSetValueRequest(sqlType) {
    companion object : IMarshaller<RdSetLongRequest> {
        override val _type: KClass<RdSetLongRequest> = RdSetLongRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetLongRequest  {
            // The read order must mirror write; readLong here must match writeLong below, or the
            // bytes after it are read from the wrong place.
            val sqlType = buffer.readInt()
            val value = buffer.readNullable { buffer.readLong() }
            return RdSetLongRequest(value, sqlType)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetLongRequest)  {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable(value.value) { buffer.writeLong(it) }
        }
        
        
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check means an Int request holding the same number and sqlType is never
        // equal to this one.
        if (other === null || other::class != this::class) return false
        
        other as RdSetLongRequest
        
        if (value != other.value) return false
        if (sqlType != other.sqlType) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // A null value contributes 0. Long.hashCode folds the high 32 bits into the low ones.
        __r = __r*31 + if (value != null) value.hashCode() else 0
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetLongRequest (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    /**
     * toString reuses print with a single-line PrettyPrinter, so the text always lists the same
     * fields that print does.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
