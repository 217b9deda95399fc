/*
 * Carries a nullable byte-array result with its Int type. The companion marshaller writes the type
 * and then the optional array, and reads them back in that order. Equality and hashing look at
 * array contents rather than array identity, and printing shows both fields.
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

class RdGetBytesResponse (
    val value: ByteArray?,
    type: Int
) : RdGetValueResponse(type) {
    companion object : IMarshaller<RdGetBytesResponse> {
        override val _type: KClass<RdGetBytesResponse> = RdGetBytesResponse::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetBytesResponse  {
            val type = buffer.readInt()
            // readByteArray must mirror writeByteArray in write. A null value never reaches either
            // lambda.
            val value = buffer.readNullable { buffer.readByteArray() }
            return RdGetBytesResponse(value, type)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetBytesResponse)  {
            buffer.writeInt(value.type)
            buffer.writeNullable(value.value) { buffer.writeByteArray(it) }
        }
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetBytesResponse
        
        // Arrays are compared by content. A separate array holding [1, 2] equals this one's [1,
        // 2], and two null values are equal, whereas == on arrays compares identity.
        if (!(value contentEquals other.value)) return false
        if (type != other.type) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // contentHashCode keeps hashing consistent with the content-based equals: equal contents
        // with equal type give equal hashes.
        __r = __r*31 + (value?.contentHashCode() ?: 0)
        __r = __r*31 + type.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetBytesResponse (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("type = "); type.print(printer); println()
        }
        printer.print(")")
    }
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
