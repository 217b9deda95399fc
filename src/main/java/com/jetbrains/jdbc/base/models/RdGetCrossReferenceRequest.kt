/*
 * Carries six optional catalog, schema and table names, split into a parent side and a foreign
 * side, across an rd protocol connection, and renders them as text. The companion object is the
 * marshaller: write emits the six fields in a fixed order, each as a nullable string, and read
 * consumes them in that same order to rebuild the request. print produces an indented multi-line
 * dump.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * Any of the six names may be null; as a data class, equality and hashing compare all six.
 */
data class RdGetCrossReferenceRequest(
    val parentCatalog: String?,
    val parentSchema: String?,
    val parentTable: String?,
    val foreignCatalog: String?,
    val foreignSchema: String?,
    val foreignTable: String?
) : IPrintable {
    companion object : IMarshaller<RdGetCrossReferenceRequest> {
        override val _type: KClass<RdGetCrossReferenceRequest> = RdGetCrossReferenceRequest::class

        /**
         * Each field is preceded by a boolean flag, and false yields null without reading a
         * string. So a request with only parentTable set reads two false flags, one true flag plus
         * its string, then three false flags.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetCrossReferenceRequest {
            val parentCatalog = if (buffer.readBoolean()) buffer.readString() else null
            val parentSchema = if (buffer.readBoolean()) buffer.readString() else null
            val parentTable = if (buffer.readBoolean()) buffer.readString() else null
            val foreignCatalog = if (buffer.readBoolean()) buffer.readString() else null
            val foreignSchema = if (buffer.readBoolean()) buffer.readString() else null
            val foreignTable = if (buffer.readBoolean()) buffer.readString() else null
            return RdGetCrossReferenceRequest(
                parentCatalog,
                parentSchema,
                parentTable,
                foreignCatalog,
                foreignSchema,
                foreignTable
            )
        }

        /**
         * The field order here must match read exactly; swapping two lines would silently assign
         * names to the wrong fields on the receiving side.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetCrossReferenceRequest) {
            buffer.writeNullable(value.parentCatalog) { buffer.writeString(it) }
            buffer.writeNullable(value.parentSchema) { buffer.writeString(it) }
            buffer.writeNullable(value.parentTable) { buffer.writeString(it) }
            buffer.writeNullable(value.foreignCatalog) { buffer.writeString(it) }
            buffer.writeNullable(value.foreignSchema) { buffer.writeString(it) }
            buffer.writeNullable(value.foreignTable) { buffer.writeString(it) }
        }
    }

    override fun print(printer: PrettyPrinter) {
        printer.println("RdGetCrossReferenceRequest (")
        // Inside indent the receiver is the printer, so each field line sits indented under the
        // header and ends with its own newline.
        printer.indent {
            print("parentCatalog = ");parentCatalog.print(printer);println()
            print("parentSchema = ");parentSchema.print(printer);println()
            print("parentTable = ");parentTable.print(printer);println()
            print("foreignCatalog = ");foreignCatalog.print(printer);println()
            print("foreignSchema = ");foreignSchema.print(printer);println()
            print("foreignTable = ");foreignTable.print(printer);println()
        }
        printer.print(")")
    }
}
