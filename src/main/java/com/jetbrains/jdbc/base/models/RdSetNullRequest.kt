/*
 * Describes a request that carries only an integer sqlType and no value. The marshaller writes and
 * reads that one Int, and equality, hashing and printing depend on it alone. Because equals
 * compares exact classes, it never equals an Int or Long request with the same sqlType, even one
 * whose value is null.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdSetNullRequest (
    sqlType: Int
) : RdSetValueRequest(sqlType) {
    companion object : IMarshaller<RdSetNullRequest> {
        override val _type: KClass<RdSetNullRequest> = RdSetNullRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetNullRequest  {
            // read consumes exactly one Int, matching the single Int that write emits for this
            // request.
            val sqlType = buffer.readInt()
            return RdSetNullRequest(sqlType)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetNullRequest)  {
            buffer.writeInt(value.sqlType)
        }
        
        
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other === null || other::class != this::class) return false
        
        other as RdSetNullRequest
        
        if (sqlType != other.sqlType) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // The result is just sqlType.hashCode().
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetNullRequest (")
        printer.indent {
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
