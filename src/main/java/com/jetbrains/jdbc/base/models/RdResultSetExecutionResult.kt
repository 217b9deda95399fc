/*
 * Wraps one RdResultSetInitialState as an execution result and serializes it over rd by handing
 * the whole job to that nested state's marshaller. No header or field of its own is written, so
 * its wire form is exactly the nested state's integers. Equality, hashing and printing all depend
 * only on that single field.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * <h3>Model instance</h3>
 * <p>
 * **RdResultSetExecutionResult**
 * </p>
 *
 * <h3>Properties</h3>
 * <ul>
 * <li>resultSetInfo: [RdResultSetInitialState] </li>
 * </ul>
 */
class RdResultSetExecutionResult (
        val resultSetInfo: RdResultSetInitialState
) : RdExecutionResult() {
    /**
     * The companion object is the marshaller for this type, so read and write must stay symmetric.
     */
    companion object : IMarshaller<RdResultSetExecutionResult> {
        override val _type: KClass<RdResultSetExecutionResult> = RdResultSetExecutionResult::class

        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdResultSetExecutionResult  {
            // Nothing is read before or after this call, so read consumes exactly the bytes that
            // RdResultSetInitialState.write produced.
            val resultSetInfo = RdResultSetInitialState.read(ctx, buffer)
            return RdResultSetExecutionResult(resultSetInfo)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdResultSetExecutionResult) {
            RdResultSetInitialState.write(ctx, buffer, value.resultSetInfo)
        }
    }
    //equals trait

    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // This compares exact classes rather than using an is-check, so an instance of another
        // subclass never equals this one, even with an equal resultSetInfo.
        if (other == null || other::class != this::class) return false

        other as RdResultSetExecutionResult

        if (resultSetInfo != other.resultSetInfo) return false

        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // With a single field this is 0*31 + resultSetInfo.hashCode(), which is just the nested
        // hash unchanged.
        __r = __r*31 + resultSetInfo.hashCode()
        return __r
    }

    override fun print(printer: PrettyPrinter)  {
        // The nested state prints inside this indented block with its own parentheses.
        printer.println("RdResultSetExecutionResult (")
        printer.indent {
            print("resultSetInfo = "); resultSetInfo.print(printer); println()
        }
        printer.print(")")
    }

    //toString
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
