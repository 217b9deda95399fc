/*
 * Holds the starting state of one statement parameter, an optional output type code and an
 * optional input value, and moves it over the rd protocol through the companion marshaller. The
 * read and write methods must stay in the same field order. The id goes first, then each nullable
 * field as a presence flag followed by its payload, so a new field has to be added at the same
 * place in both. The id is passed to RdEntityCreated, and equality, hashing and printing all use
 * it along with the two nullable fields.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdStatementParameterInitialState(
    val outParameterType: Int?,
    val inputValue: RdSetValueRequest?,
    id: Int
) : RdEntityCreated(id) {

    //companion

    companion object : IMarshaller<RdStatementParameterInitialState> {
        override val _type: KClass<RdStatementParameterInitialState> = RdStatementParameterInitialState::class

        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdStatementParameterInitialState {
            // The id is read first because write emits it first; reading in any other order would
            // misparse every field after it.
            val id = buffer.readInt()
            val outParameterType = if (buffer.readBoolean()) buffer.readInt() else null
            // The input value goes through the polymorphic serializer registry, so it is matched
            // with writePolymorphic rather than with a fixed RdSetValueRequest layout.
            val inputValue = if (buffer.readBoolean()) ctx.serializers.readPolymorphic(ctx, buffer, RdSetValueRequest) else null
            return RdStatementParameterInitialState(outParameterType, inputValue, id)
        }

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdStatementParameterInitialState) {
            buffer.writeInt(value.id)
            buffer.writeNullable(value.outParameterType) {buffer.writeInt(it)}
            buffer.writeNullable(value.inputValue) {ctx.serializers.writePolymorphic(ctx, buffer, it)}
        }

    }
    //hash code trait
    override fun hashCode(): Int {
        // Each field folds in as r*31 + hash, and a null field adds 0; for example, both fields
        // null with id 5 gives 0, then 0, then 0*31+5 = 5.
        var __r = 0
        __r = __r*31 + if (outParameterType != null) outParameterType.hashCode() else 0
        __r = __r*31 + if (inputValue != null) inputValue.hashCode() else 0
        __r = __r*31 + id.hashCode()
        return __r
    }
    //equality trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Exact class comparison, so an instance of a subclass never equals an instance of this
        // class, even with the same fields.
        if (other == null || other::class != this::class) return false

        other as RdStatementParameterInitialState

        if (outParameterType != other.outParameterType) return false
        if (inputValue != other.inputValue) return false
        if (id != other.id) return false

        return true
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdStatementParameterInitialState (")
        printer.indent {
            print("outParameterType = "); outParameterType.print(printer); println()
            print("inputValue = "); inputValue.print(printer); println()
            print("id = "); id.print(printer); println()
        }
        printer.print(")")
    }

    override fun toString(): String {
        // singleLine() makes the multi-line layout from print come out on one line for toString.
        val printer = PrettyPrinter().singleLine()
        print(printer)
        return printer.toString()
    }
}
