package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdSetBooleanRequest (
    val value: Boolean?,
    sqlType: Int
) : RdSetValueRequest(sqlType) {
    //companion

    companion object : IMarshaller<RdSetBooleanRequest> {
        override val _type: KClass<RdSetBooleanRequest> = RdSetBooleanRequest::class

        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdSetBooleanRequest  {
            // Must stay first to match write, since the buffer is read strictly in sequence.
            val sqlType = buffer.readInt()
            // A null Boolean round-trips as null because readNullable skips readBool when the
            // written marker says no value follows.
            val value = buffer.readNullable { buffer.readBool() }
            return RdSetBooleanRequest(value, sqlType)
        }


        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdSetBooleanRequest) {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable(value.value) { buffer.writeBool(it) }
        }
    }
    //equals trait
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check keeps equals symmetric, because any subclass or null other returns
        // false here.
        if (other?.javaClass != javaClass) return false

        other as RdSetBooleanRequest

        if (value != other.value) return false
        if (sqlType != other.sqlType) return false

        return true
    }
    //hash code trait
    override fun hashCode(): Int {
        // For value true and sqlType 4 the result is (0*31+1231)*31+4 = 38165.
        var __r = 0
        // Boolean hashes are 1231 for true and 1237 for false, null gives 0.
        __r = __r*31 + value.hashCode()
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter) {
        printer.println("RdSetBooleanRequest (")
        // Fields print inside the indent block and the closing parenthesis prints after it, so it
        // lines up with the header.
        printer.indent {
            print("value = "); value.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    //single-line pretty print
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
