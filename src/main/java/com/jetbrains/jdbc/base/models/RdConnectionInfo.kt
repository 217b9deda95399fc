/*
 * Holds a connection URL and an optional array of properties, and its companion marshaller moves
 * them over the rd protocol. Each nullable field is sent as a presence flag followed by its value,
 * so read must take fields in the order write puts them out. Equality and hashing are written by
 * hand because a data class compares arrays by reference.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readArray
import com.jetbrains.rd.framework.writeArray
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdConnectionInfo(val url: String?, val properties: Array<RdConnectionProperty>?) : IPrintable {

    companion object : IMarshaller<RdConnectionInfo> {
        
        
        override val _type: KClass<RdConnectionInfo> = RdConnectionInfo::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdConnectionInfo  {
            // This reads the flag that writeNullable puts before each field. True means a value
            // follows; false means the field is null and nothing more was written for it.
            val url = if (buffer.readBoolean()) buffer.readString() else null
            // Each element is decoded by RdConnectionProperty's own marshaller, so the element
            // layout must match the write side below.
            val properties = if (buffer.readBoolean()) buffer.readArray { RdConnectionProperty.read(ctx, buffer) } else null
            return RdConnectionInfo(url, properties)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdConnectionInfo)  {
            buffer.writeNullable(value.url) { buffer.writeString(it) }
            buffer.writeNullable(value.properties) { buffer.writeArray(it) { RdConnectionProperty.write(ctx, buffer, it) } }
        }
        
        
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdConnectionInfo
        
        if (url != other.url) return false
        // contentDeepEquals treats two null arrays as equal and compares nested elements by value
        // rather than by array identity.
        if (!(properties contentDeepEquals other.properties)) return false
        
        return true
    }

    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + url.hashCode()
        // A null url and a null properties array each add 0, so an instance with both null hashes
        // to 0*31+0 = 0, then 0*31+0 = 0.
        __r = __r*31 + properties.contentDeepHashCode()
        return __r
    }

    override fun print(printer: PrettyPrinter)  {
        printer.println("RdConnectionInfo (")
        printer.indent {
            print("url = "); url.print(printer); println()
            print("properties = "); properties.print(printer); println()
        }
        printer.print(")")
    }
}
