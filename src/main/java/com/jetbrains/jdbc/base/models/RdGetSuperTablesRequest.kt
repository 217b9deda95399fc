/*
 * Carries the three nullable filters of a super-table lookup: catalog, schema pattern and
 * table-name pattern. The companion marshaller writes them as three nullable strings in that fixed
 * order and reads them back in the same order. Equality, hashing and printing cover the same three
 * fields.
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
 * Each filter is independent and may be null. A null filter stays null on the wire and is not
 * turned into an empty string.
 */
data class RdGetSuperTablesRequest (
    val catalog: String?,
    val schemaPattern: String?,
    val tableNamePattern: String?
) : IPrintable {
    companion object : IMarshaller<RdGetSuperTablesRequest> {
        override val _type: KClass<RdGetSuperTablesRequest> = RdGetSuperTablesRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetSuperTablesRequest  {
            // Fields carry no names on the wire, so read and write must keep catalog,
            // schemaPattern, tableNamePattern in one order. Swapping two of them would silently
            // exchange their values.
            val catalog = buffer.readNullable { buffer.readString() }
            val schemaPattern = buffer.readNullable { buffer.readString() }
            val tableNamePattern = buffer.readNullable { buffer.readString() }
            return RdGetSuperTablesRequest(catalog, schemaPattern, tableNamePattern)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetSuperTablesRequest)  {
            // Each lambda runs only for a non-null filter; writeNullable records the null case
            // itself.
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaPattern) { buffer.writeString(it) }
            buffer.writeNullable(value.tableNamePattern) { buffer.writeString(it) }
        }
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetSuperTablesRequest
        
        // Compares all three filters in turn and returns false on the first mismatch.
        if (catalog != other.catalog) return false
        if (schemaPattern != other.schemaPattern) return false
        if (tableNamePattern != other.tableNamePattern) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // All-null filters hash to 0. Catalog "a" alone gives (97*31 + 0)*31 + 0 = 93217.
        __r = __r*31 + (catalog?.hashCode() ?: 0)
        __r = __r*31 + (schemaPattern?.hashCode() ?: 0)
        __r = __r*31 + (tableNamePattern?.hashCode() ?: 0)
        return __r
    }
    /**
     * toString stays the data-class one; this printer is used only where PrettyPrinter output is
     * requested.
     */
    override fun print(printer: PrettyPrinter) {
        printer.println("RdGetSuperTablesRequest (")
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schemaPattern = "); schemaPattern.print(printer); println()
            print("tableNamePattern = "); tableNamePattern.print(printer); println()
        }
        printer.print(")")
    }
}
