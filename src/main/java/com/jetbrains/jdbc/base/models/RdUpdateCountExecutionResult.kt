/*
 * Represents an execution result whose only content is an update count. The companion marshaller
 * writes and reads that count as one Int, and equality, hashing and printing use that count alone.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdUpdateCountExecutionResult (
    val updateCount: Int
) : RdExecutionResult(
) {
    /**
     * The wire form is just the Int, with no tag or length, so read must be called exactly where
     * write put this value.
     */
    companion object : IMarshaller<RdUpdateCountExecutionResult> {
        override val _type: KClass<RdUpdateCountExecutionResult> = RdUpdateCountExecutionResult::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdUpdateCountExecutionResult  {
            val updateCount = buffer.readInt()
            return RdUpdateCountExecutionResult(updateCount)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdUpdateCountExecutionResult)  {
            buffer.writeInt(value.updateCount)
        }
        
        
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // An exact class match is required, so an instance of another RdExecutionResult subclass
        // is never equal to this one, even if it carries the same number.
        if (other == null || other::class != this::class) return false
        
        other as RdUpdateCountExecutionResult
        
        if (updateCount != other.updateCount) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        // With a single field the hash is 0*31 + updateCount.hashCode(), which is the count
        // itself.
        var __r = 0
        __r = __r*31 + updateCount.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdUpdateCountExecutionResult (")
        printer.indent {
            print("updateCount = "); updateCount.print(printer); println()
        }
        printer.print(")")
    }
    
    /**
     * Builds the text by running print on a single-line printer, so toString and print list the
     * same field.
     */
    override fun toString(): String = PrettyPrinter().singleLine().also { print(it) }.toString()
}
