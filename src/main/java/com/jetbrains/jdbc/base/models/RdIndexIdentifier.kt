/*
 * Models an identifier that picks something out by an integer index and carries it over rd as one
 * Int with no tag or length. The companion object is its marshaller: write puts the index into the
 * buffer, and read takes one Int back and wraps it in a new instance. The two must stay in step
 * field for field. Equality, hashing and printing all rest on that single field.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdIndexIdentifier (
        val index: Int
) : RdIdentifier () {
    companion object : IMarshaller<RdIndexIdentifier> {
        override val _type: KClass<RdIndexIdentifier> = RdIndexIdentifier::class

        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdIndexIdentifier  {
            val index = buffer.readInt()
            return RdIndexIdentifier(index)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdIndexIdentifier)  {
            buffer.writeInt(value.index)
        }


    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so an RdNameIdentifier, though also an RdIdentifier, is
        // never equal to this one.
        if (other?.javaClass != javaClass) return false

        other as RdIndexIdentifier

        // Two instances with the same index are equal, for example index 3 and index 3.
        if (index != other.index) return false

        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // Starting from 0, the hash works out to index.hashCode().
        __r = __r*31 + index.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdIndexIdentifier (")
        printer.indent {
            print("index = "); index.print(printer); println()
        }
        printer.print(")")
    }
    /**
     * Text comes from print in single-line mode, so any change to print also changes toString.
     */
    override fun toString() : String  {
        val printer = PrettyPrinter()
        printer.singleLine()
        print(printer)
        return printer.toString()
    }
}
