/*
 * Wraps three optional strings in one immutable value that the rd framework can send and print.
 * The companion object is its marshaller, turning the value into buffer contents and back. print
 * renders it as indented text. read and write must walk the fields in the same order.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdGetSuperTypesRequest(
    val catalog: String?,
    val schemaPattern: String?,
    val typeNamePattern: String?
) : IPrintable {
    companion object : IMarshaller<RdGetSuperTypesRequest> {
        override val _type: KClass<RdGetSuperTypesRequest> = RdGetSuperTypesRequest::class

        /**
         * Each field starts with a boolean flag, and the string follows only when the flag is
         * true; otherwise the field is null. For example, flags false, true "s", true "t" give
         * (null, "s", "t").
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetSuperTypesRequest {
            val catalog = if (buffer.readBoolean()) buffer.readString() else null
            val schemaPattern = if (buffer.readBoolean()) buffer.readString() else null
            val typeNamePattern = if (buffer.readBoolean()) buffer.readString() else null
            return RdGetSuperTypesRequest(catalog, schemaPattern, typeNamePattern)
        }

        /**
         * Each writeNullable call must stay in step with a readBoolean above; reordering them
         * would misalign every later field.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetSuperTypesRequest) {
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaPattern) { buffer.writeString(it) }
            buffer.writeNullable(value.typeNamePattern) { buffer.writeString(it) }
        }
    }
    /**
     * Prints one field per indented line between the type name and a closing parenthesis, with no
     * final newline.
     */
    override fun print(printer: PrettyPrinter) {
        printer.println("RdGetSuperTypesRequest (")
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schemaPattern = "); schemaPattern.print(printer); println()
            print("typeNamePattern = "); typeNamePattern.print(printer); println()
        }
        printer.print(")")
    }
}
