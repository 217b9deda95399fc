/*
 * Carries a decimal in the shape of .NET SqlDecimal: four 32-bit mantissa words, a scale byte and
 * a sign flag, with no arithmetic done on them here. The companion marshaller reads and writes the
 * six fields in declaration order, so read and write must change together. Equality and hashing
 * use all six fields, and printing lists each one on its own line.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print

import kotlin.reflect.KClass

data class RdDotNetSqlDecimal (
    val mantissa1: Int,
    val mantissa2: Int,
    val mantissa3: Int,
    val mantissa4: Int,
    val scale: Byte,
    val isPositive: Boolean
) : IPrintable {
    
    companion object : IMarshaller<RdDotNetSqlDecimal> {
        override val _type: KClass<RdDotNetSqlDecimal> = RdDotNetSqlDecimal::class
        
        /**
         * Fields come off the buffer in declaration order; each Int takes four bytes and scale
         * one, so reordering or resizing a field shifts every later read. For example, swapping
         * mantissa1 and mantissa2 here without changing write would exchange those two words in
         * every received value.
         */
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdDotNetSqlDecimal  {
            val mantissa1 = buffer.readInt()
            val mantissa2 = buffer.readInt()
            val mantissa3 = buffer.readInt()
            val mantissa4 = buffer.readInt()
            val scale = buffer.readByte()
            val isPositive = buffer.readBool()
            return RdDotNetSqlDecimal(mantissa1, mantissa2, mantissa3, mantissa4, scale, isPositive)
        }
        
        /**
         * This must mirror read exactly. Scale is a signed Byte, both in memory and on the wire,
         * so it ranges from -128 to 127.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdDotNetSqlDecimal)  {
            buffer.writeInt(value.mantissa1)
            buffer.writeInt(value.mantissa2)
            buffer.writeInt(value.mantissa3)
            buffer.writeInt(value.mantissa4)
            buffer.writeByte(value.scale)
            buffer.writeBool(value.isPositive)
        }
        
        
    }
    /**
     * The comparison goes field by field, not by numeric value, so a difference in scale or
     * isPositive alone makes two values unequal, whatever their mantissas hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != this.javaClass) return false
        
        if (mantissa1 != (other as RdDotNetSqlDecimal).mantissa1) return false
        if (mantissa2 != other.mantissa2) return false
        if (mantissa3 != other.mantissa3) return false
        if (mantissa4 != other.mantissa4) return false
        if (scale != other.scale) return false
        if (isPositive != other.isPositive) return false
        
        return true
    }
    /**
     * Combines the fields in declaration order with factor 31, so swapping mantissa parts changes
     * the hash.
     */
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + mantissa1.hashCode()
        __r = __r*31 + mantissa2.hashCode()
        __r = __r*31 + mantissa3.hashCode()
        __r = __r*31 + mantissa4.hashCode()
        __r = __r*31 + scale.hashCode()
        __r = __r*31 + isPositive.hashCode()
        return __r
    }
    /**
     * Prints a multi-line block with each field on its own indented line, scale as a number and
     * isPositive as true or false.
     */
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdDotNetSqlDecimal (")
        printer.indent {
            print("mantissa1 = "); mantissa1.print(printer); println()
            print("mantissa2 = "); mantissa2.print(printer); println()
            print("mantissa3 = "); mantissa3.print(printer); println()
            print("mantissa4 = "); mantissa4.print(printer); println()
            print("scale = "); scale.print(printer); println()
            print("isPositive = "); isPositive.print(printer); println()
        }
        printer.print(")")
    }
}
