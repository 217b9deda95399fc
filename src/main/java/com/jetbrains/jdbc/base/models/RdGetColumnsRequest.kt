/*
 * Holds the four optional filters of a column metadata lookup and moves them through an rd
 * AbstractBuffer by way of the companion marshaller, which also gives value equality, hashing and
 * pretty-printing. Writing and reading must use the same field order, catalog then schema, table
 * and column, each as a nullable string.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * Request parameters for a column metadata lookup.
 *
 * @property catalog Catalog name, or null.
 * @property schemaPattern Schema name pattern, or null.
 * @property tablePattern Table name pattern, or null.
 * @property columnPattern Column name pattern, or null.
 */
data class RdGetColumnsRequest (
    val catalog: String?,
    val schemaPattern: String?,
    val tablePattern: String?,
    val columnPattern: String?
) : IPrintable {
    /**
     * The companion object itself is the marshaller, so the class name can be used where an
     * IMarshaller for this type is expected.
     */
    companion object : IMarshaller<RdGetColumnsRequest> {
        override val _type: KClass<RdGetColumnsRequest> = RdGetColumnsRequest::class
        
        /**
         * Kotlin evaluates constructor arguments left to right, so the first string read becomes
         * catalog; this must match the order in write or values land in the wrong fields.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetColumnsRequest {
            return RdGetColumnsRequest(
                buffer.readNullable { buffer.readString() },
                buffer.readNullable { buffer.readString() },
                buffer.readNullable { buffer.readString() },
                buffer.readNullable { buffer.readString() }
            )
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetColumnsRequest) {
            // The writeNullable and readNullable pairing lets a null field come back as null
            // rather than as a string.
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaPattern) { buffer.writeString(it) }
            buffer.writeNullable(value.tablePattern) { buffer.writeString(it) }
            buffer.writeNullable(value.columnPattern) { buffer.writeString(it) }
        }
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetColumnsRequest
        
        // Fields are compared with ==, so two nulls count as equal and strings compare by content.
        if (catalog != other.catalog) return false
        if (schemaPattern != other.schemaPattern) return false
        if (tablePattern != other.tablePattern) return false
        if (columnPattern != other.columnPattern) return false
        
        return true
    }
    
    override fun hashCode(): Int {
        // Order-dependent fold with multiplier 31, where a null field adds 0 and overflow wraps.
        // An all-null request hashes to 0.
        var __r = 0
        // Example: with only catalog set to "a" (hash 97), the result is 97 * 31^3 = 2,889,727.
        __r = __r * 31 + if (catalog != null) catalog.hashCode() else 0
        __r = __r * 31 + if (schemaPattern != null) schemaPattern.hashCode() else 0
        __r = __r * 31 + if (tablePattern != null) tablePattern.hashCode() else 0
        __r = __r * 31 + if (columnPattern != null) columnPattern.hashCode() else 0
        return __r
    }
    
    override fun print(printer: PrettyPrinter) {
        printer.println("RdGetColumnsRequest (")
        // Inside the indent block the printer is the receiver, so the bare print and println calls
        // write to it, one indented "name = value" line per field.
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schemaPattern = "); schemaPattern.print(printer); println()
            print("tablePattern = "); tablePattern.print(printer); println()
            print("columnPattern = "); columnPattern.print(printer); println()
        }
        // The closing parenthesis goes on its own line with no trailing newline.
        printer.print(")")
    }
}
