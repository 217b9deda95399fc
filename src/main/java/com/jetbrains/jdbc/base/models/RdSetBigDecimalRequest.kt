/*
 * Carries a nullable RdDotNetSqlDecimal together with an integer sqlType that is passed up to
 * RdSetValueRequest, and its companion marshaller moves both to and from an rd AbstractBuffer.
 * write puts sqlType first as an int and then value through writeNullable, and read takes them
 * back in that same order, so the two methods must change together. equals, hashCode and print all
 * cover both fields, and toString renders print through a single-line PrettyPrinter.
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

class RdSetBigDecimalRequest (
    val value: RdDotNetSqlDecimal?,
    sqlType: Int
) : RdSetValueRequest(sqlType) {
    //companion

    companion object : IMarshaller<RdSetBigDecimalRequest> {
        override val _type: KClass<RdSetBigDecimalRequest> = RdSetBigDecimalRequest::class

        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetBigDecimalRequest  {
            // sqlType is read first because write emits it first, and swapping the order would
            // misparse every later byte.
            val sqlType = buffer.readInt()
            // readNullable consumes the marker that writeNullable produced and yields null without
            // reading a decimal, so RdDotNetSqlDecimal.read runs only when a value was written.
            val value = buffer.readNullable { RdDotNetSqlDecimal.read(ctx, buffer) }
            return RdSetBigDecimalRequest(value, sqlType)
        }


        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetBigDecimalRequest) {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable(value.value) { RdDotNetSqlDecimal.write(ctx, buffer, it) }
        }
    }
    //equals trait
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using is means a subclass instance never equals this one,
        // and a null other fails here too.
        if (other?.javaClass != javaClass) return false

        other as RdSetBigDecimalRequest

        if (value != other.value) return false
        if (sqlType != other.sqlType) return false

        return true
    }
    //hash code trait
    override fun hashCode(): Int {
        // With value null and sqlType 2 the result is (0*31+0)*31+2 = 2.
        var __r = 0
        // Null hashes to 0.
        __r = __r*31 + value.hashCode()
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter) {
        printer.println("RdSetBigDecimalRequest (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    //single-line pretty print
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
