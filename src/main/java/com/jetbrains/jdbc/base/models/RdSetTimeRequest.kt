/*
 * Carries a nullable RdTime and an SQL type code as one RdSetValueRequest variant, and moves it
 * through an rd buffer with the companion marshaller. read and write must agree on field order:
 * the inherited sqlType int goes first, then the value behind writeNullable's null marker,
 * although the constructor takes value first. equals, hashCode and print all cover both fields,
 * and toString renders print on a single line.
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

class RdSetTimeRequest (
    val value: RdTime?,
    sqlType: Int
) : RdSetValueRequest (sqlType)
{
    //companion
    
    companion object : IMarshaller<RdSetTimeRequest> {
        override val _type: KClass<RdSetTimeRequest> = RdSetTimeRequest::class
        
        /**
         * Reads in the same order that write emits, so changing only one side misaligns every
         * later byte.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetTimeRequest  {
            val sqlType = buffer.readInt()
            val value = buffer.readNullable { RdTime.read(ctx, buffer) }
            return RdSetTimeRequest(value, sqlType)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetTimeRequest)  {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable<RdTime>(value.value) { RdTime.write(ctx, buffer, it) }
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdSetTimeRequest
        
        if (value != other.value) return false
        if (sqlType != other.sqlType) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // A null value contributes 0.
        __r = __r*31 + (value?.hashCode() ?: 0)
        // Int.hashCode is the int itself, so a null value with sqlType 7 gives 0*31 + 7 = 7.
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetTimeRequest (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
