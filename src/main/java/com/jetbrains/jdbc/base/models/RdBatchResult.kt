/*
 * Carries the outcome of running a batch: one int result per statement, whether an exception
 * occurred, and an optional message. The companion writes the int array, the flag and the nullable
 * message in that order, and read takes them back in the same order. equals, hashCode and toString
 * are written out because a data class would treat the IntArray by reference, so equal results in
 * different arrays would not match.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdBatchResult (
    val statementsResults: IntArray,
    val hasException: Boolean,
    val message: String?
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdBatchResult> {
        override val _type: KClass<RdBatchResult> = RdBatchResult::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdBatchResult  {
            val statementsResults = buffer.readIntArray()
            val hasException = buffer.readBool()
            // A null message round-trips as null; the string is read only when the nullable marker
            // says one is present.
            val message = buffer.readNullable { buffer.readString() }
            return RdBatchResult(statementsResults, hasException, message)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdBatchResult)  {
            buffer.writeIntArray(value.statementsResults)
            buffer.writeBool(value.hasException)
            buffer.writeNullable(value.message) { buffer.writeString(it) }
        }
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdBatchResult
        
        // contentEquals compares element by element, so two separate arrays holding [1, 2] count
        // as equal.
        if (!(statementsResults contentEquals other.statementsResults)) return false
        if (hasException != other.hasException) return false
        if (message != other.message) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // contentHashCode matches contentEquals above, keeping equal values on equal hashes.
        __r = __r*31 + statementsResults.contentHashCode()
        __r = __r*31 + hasException.hashCode()
        // A null message adds 0, so it still shifts the sum but never throws.
        __r = __r*31 + (if (message != null) message.hashCode() else 0)
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdBatchResult (")
        printer.indent {
            print("statementsResults = "); statementsResults.print(printer); println()
            print("hasException = "); hasException.print(printer); println()
            print("message = "); message.print(printer); println()
        }
        printer.print(")")
    }
    //toString
    override fun toString(): String  {
        // contentToString shows the elements, for example [1, 2], instead of the array's identity
        // text; this output does not use print, so the two formats differ.
        return "RdBatchResult(statementsResults=${statementsResults.contentToString()}, hasException=$hasException, message=$message)"
    }
}
