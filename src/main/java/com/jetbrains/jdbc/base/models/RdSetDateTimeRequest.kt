/*
 * Pairs an optional RdDateTime with an Int sqlType kept by the RdSetValueRequest base, and moves
 * both over an rd protocol buffer. The companion marshaller carries sqlType first, then the
 * optional date-time, which is encoded by RdDateTime's own marshaller. equals, hashCode and print
 * all cover both fields.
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

class RdSetDateTimeRequest (
    val value: RdDateTime?,
    sqlType: Int
) : RdSetValueRequest(sqlType) {
    companion object : IMarshaller<RdSetDateTimeRequest> {
        override val _type: KClass<RdSetDateTimeRequest> = RdSetDateTimeRequest::class
        
        /**
         * The constructor takes value first, but the wire carries sqlType first. read and write
         * must keep that order together.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetDateTimeRequest  {
            val sqlType = buffer.readInt()
            val value = buffer.readNullable { RdDateTime.read(ctx, buffer) }
            return RdSetDateTimeRequest(value, sqlType)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetDateTimeRequest)  {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable(value.value) { RdDateTime.write(ctx, buffer, it) }
        }
    }
    /**
     * Objects of another runtime class never compare equal, even if they also derive from
     * RdSetValueRequest with the same sqlType.
     */
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdSetDateTimeRequest
        
        if (value != other.value) return false
        if (sqlType != other.sqlType) return false
        
        return true
    }
    /**
     * A null value hashes as 0, and an Int hashes to itself. So value null with sqlType 7 gives
     * 0*31 + 7 = 7.
     */
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + (value?.hashCode() ?: 0)
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetDateTimeRequest (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
