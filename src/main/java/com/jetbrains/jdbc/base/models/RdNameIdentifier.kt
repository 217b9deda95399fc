/*
 * Models an identifier that names its target by a string and carries it over rd as one string. The
 * companion object is its marshaller: write emits the name, and read takes one string back and
 * wraps it in a new instance, so both sides must match. Equals, hashCode, print and toString all
 * depend only on the name.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdNameIdentifier (
        val name: String
) : RdIdentifier () {
    companion object : IMarshaller<RdNameIdentifier> {
        override val _type: KClass<RdNameIdentifier> = RdNameIdentifier::class

        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdNameIdentifier  {
            val name = buffer.readString()
            return RdNameIdentifier(name)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdNameIdentifier)  {
            buffer.writeString(value.name)
        }


    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison keeps an RdIndexIdentifier from ever equalling this one, even
        // though both extend RdIdentifier.
        if (other?.javaClass != javaClass) return false

        other as RdNameIdentifier

        // Name comparison is String equality, so it is case-sensitive: "ID" and "id" differ.
        if (name != other.name) return false

        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // Equal names give equal hashes, which keeps hashCode consistent with equals for use as a
        // map or set key.
        __r = __r*31 + name.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdNameIdentifier (")
        printer.indent {
            print("name = "); name.print(printer); println()
        }
        printer.print(")")
    }
    /**
     * Renders through print in single-line mode, for example giving the name field inside the
     * RdNameIdentifier wrapper on one line.
     */
    override fun toString() : String  {
        val printer = PrettyPrinter()
        printer.singleLine()
        print(printer)
        return printer.toString()
    }
}
