package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdSetByteRequest (
    val value: Byte?,
    sqlType: Int
) : RdSetValueRequest(sqlType) {
    //companion

    companion object : IMarshaller<RdSetByteRequest> {
        override val _type: KClass<RdSetByteRequest> = RdSetByteRequest::class

        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetByteRequest  {
            // Read before value because write emits sqlType first, so the two orders must stay
            // aligned.
            val sqlType = buffer.readInt()
            // readByte runs only when the marker left by writeNullable shows a value is present,
            // and otherwise value becomes null.
            val value = buffer.readNullable { buffer.readByte() }
            return RdSetByteRequest(value, sqlType)
        }


        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetByteRequest) {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable(value.value) { buffer.writeByte(it) }
        }
    }
    //equals trait
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only objects of exactly this class pass, so a subclass instance or null other is
        // unequal.
        if (other?.javaClass != javaClass) return false

        other as RdSetByteRequest

        if (value != other.value) return false
        if (sqlType != other.sqlType) return false

        return true
    }
    //hash code trait
    override fun hashCode(): Int {
        // For value 5 and sqlType 3 the result is (0*31+5)*31+3 = 158.
        var __r = 0
        // A Byte hashes to its numeric value and null to 0.
        __r = __r*31 + value.hashCode()
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter) {
        printer.println("RdSetByteRequest (")
        printer.indent {
            // Each field prints as a label followed by its value and a line break, which
            // singleLine in toString collapses onto one line.
            print("value = "); value.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    //single-line pretty print
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
