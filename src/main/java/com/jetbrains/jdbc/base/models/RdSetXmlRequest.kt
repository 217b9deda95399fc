/*
 * Carries a nullable String of XML text and an SQL type code as one RdSetValueRequest variant,
 * serialized by the companion marshaller. On the wire sqlType comes first and the string follows
 * behind writeNullable's null marker, the reverse of the constructor's parameter order. equals and
 * hashCode compare both fields, and toString prints them on one line.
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

class RdSetXmlRequest (
    val value: String?,
    sqlType: Int
) : RdSetValueRequest (sqlType)
{
    //companion
    
    companion object : IMarshaller<RdSetXmlRequest> {
        override val _type: KClass<RdSetXmlRequest> = RdSetXmlRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetXmlRequest  {
            val sqlType = buffer.readInt()
            // Must mirror write field for field; reading value before sqlType would misread the
            // type code and shift every later field.
            val value = buffer.readNullable { buffer.readString() }
            return RdSetXmlRequest(value, sqlType)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetXmlRequest)  {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable(value.value) { buffer.writeString(it) }
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdSetXmlRequest
        
        if (value != other.value) return false
        if (sqlType != other.sqlType) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // A null value hashes as 0.
        __r = __r*31 + (value?.hashCode() ?: 0)
        // For value "a" and sqlType 3, "a".hashCode() is 97, so the result is 97*31 + 3 = 3010.
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdSetXmlRequest (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
