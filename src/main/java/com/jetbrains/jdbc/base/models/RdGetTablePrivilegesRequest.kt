/*
 * Holds an optional catalog plus two optional name patterns as a value type for the rd protocol.
 * Its companion object marshals that value to and from a buffer, and print gives a readable
 * multi-line form. The wire layout is only the fields in declaration order, so adding or moving a
 * field changes both read and write.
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

data class RdGetTablePrivilegesRequest(
    val catalog: String?,
    val schemaNamePattern: String?,
    val tableNamePattern: String?
) : IPrintable {
    companion object : IMarshaller<RdGetTablePrivilegesRequest> {
        override val _type: KClass<RdGetTablePrivilegesRequest> = RdGetTablePrivilegesRequest::class

        /**
         * Reads a presence flag before each field, and pulls a string only when that flag is set.
         * For example, true "c", false, false yields ("c", null, null).
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetTablePrivilegesRequest {
            val catalog = if (buffer.readBoolean()) buffer.readString() else null
            val schemaNamePattern = if (buffer.readBoolean()) buffer.readString() else null
            val tableNamePattern = if (buffer.readBoolean()) buffer.readString() else null
            return RdGetTablePrivilegesRequest(catalog, schemaNamePattern, tableNamePattern)
        }

        /**
         * Emits catalog, then schemaNamePattern, then tableNamePattern, which is the order read
         * expects; a null field writes only its absent marker and no string.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetTablePrivilegesRequest) {
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaNamePattern) { buffer.writeString(it) }
            buffer.writeNullable(value.tableNamePattern) { buffer.writeString(it) }
        }
    }
    /**
     * A null field is passed to the print extension like any other value, so it still gets its own
     * labelled line inside the indented block.
     */
    override fun print(printer: PrettyPrinter) {
        printer.println("RdGetTablePrivilegesRequest (")
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schemaNamePattern = "); schemaNamePattern.print(printer); println()
            print("tableNamePattern = "); tableNamePattern.print(printer); println()
        }
        printer.print(")")
    }
}
