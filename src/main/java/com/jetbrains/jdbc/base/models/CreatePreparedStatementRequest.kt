/*
 * Carries a statement identifier and the identifiers of its parameters as one request. A companion
 * marshaller reads it from and writes it to an rd buffer, and a print method renders it as
 * indented text.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readList
import com.jetbrains.rd.framework.writeList
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print

import kotlin.reflect.KClass

/**
 * [parameterIds] contains identifiers of parameters added to [Statement] with identifier [statementId].
 */
data class CreatePreparedStatementRequest(val statementId: Int, val parameterIds: List<Int>) : IPrintable {
    override fun print(printer: PrettyPrinter) {
        printer.println("CreatePreparedStatementRequest (")
        printer.indent {
            // Each field goes on its own indented line, such as statementId = 7, and the closing
            // parenthesis is printed without a newline.
            print("statementId = "); statementId.print(printer); println()
            print("parameterIds = "); parameterIds.print(printer); println()
        }
        printer.print(")")
    }

    companion object : IMarshaller<CreatePreparedStatementRequest> {
        override val _type: KClass<CreatePreparedStatementRequest> = CreatePreparedStatementRequest::class

        /**
         * Constructor arguments are evaluated left to right, so the int is read before the list,
         * which matches the order write uses. Swapping the order on either side would misread
         * every request.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) = CreatePreparedStatementRequest(buffer.readInt(), buffer.readList { buffer.readInt() })

        /**
         * Writes statementId as an int, then parameterIds as a list of ints.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: CreatePreparedStatementRequest) {
            buffer.writeInt(value.statementId)
            buffer.writeList(value.parameterIds) { i -> buffer.writeInt(i) }
        }
    }
}
