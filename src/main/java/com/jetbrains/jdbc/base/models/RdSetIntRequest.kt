/*
 * Holds a nullable Int together with an integer sqlType and serializes both through its companion
 * marshaller, which reads the fields in exactly the order write emits them. Equality, hashing and
 * pretty printing all cover the same two fields, so two requests built from the same pair compare
 * equal and hash alike.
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

class RdSetIntRequest (
    val value: Int?,
    sqlType: Int
) : RdSetValueRequest(sqlType) {
    companion object : IMarshaller<RdSetIntRequest> {
        override val _type: KClass<RdSetIntRequest> = RdSetIntRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetIntRequest  {
            // sqlType is read before the value because write puts it first; changing the order on
            // only one side would misalign every later field read from the buffer.
            val sqlType = buffer.readInt()
            val value = buffer.readNullable { buffer.readInt() }
            return RdSetIntRequest(value, sqlType)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetIntRequest)  {
            buffer.writeInt(value.sqlType)
            // writeNullable pairs with readNullable in read, so a null value comes back as null
            // rather than as some integer.
            buffer.writeNullable(value.value) { buffer.writeInt(it) }
        }
        
        
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check means an instance of another RdSetValueRequest subtype never
        // equals this one, even with the same sqlType.
        if (other === null || other::class != this::class) return false
        
        other as RdSetIntRequest
        
        if (value != other.value) return false
        if (sqlType != other.sqlType) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // A null value contributes 0.
        __r = __r*31 + if (value != null) value.hashCode() else 0
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetIntRequest (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
