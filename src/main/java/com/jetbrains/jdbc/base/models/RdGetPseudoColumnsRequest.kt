/*
 * Carries the catalog, schema, table name pattern and column name pattern of a pseudo-columns
 * lookup over an rd protocol connection. The companion object reads and writes the four nullable
 * strings in declaration order. Each string is preceded by a presence flag, so read must follow
 * write's order exactly. equals and hashCode both cover all four fields, which keeps equal objects
 * hashing alike. print lists the fields one per indented line.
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

data class RdGetPseudoColumnsRequest (
    val catalog: String?,
    val schema: String?,
    val tableNamePattern: String?,
    val columnNamePattern: String?
) : IPrintable {
    companion object : IMarshaller<RdGetPseudoColumnsRequest> {
        override val _type: KClass<RdGetPseudoColumnsRequest> = RdGetPseudoColumnsRequest::class
        
        /**
         * For each field, a false flag yields null and no string is read. A true flag means the
         * next string belongs to that field, so adding or reordering fields must be mirrored in
         * write.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetPseudoColumnsRequest {
            val catalog = if (buffer.readBoolean()) buffer.readString() else null
            val schema = if (buffer.readBoolean()) buffer.readString() else null
            val tableNamePattern = if (buffer.readBoolean()) buffer.readString() else null
            val columnNamePattern = if (buffer.readBoolean()) buffer.readString() else null
            return RdGetPseudoColumnsRequest(catalog, schema, tableNamePattern, columnNamePattern)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetPseudoColumnsRequest)  {
            // writeNullable writes false alone for a null value, or true and then the string,
            // matching the checks in read.
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schema) { buffer.writeString(it) }
            buffer.writeNullable(value.tableNamePattern) { buffer.writeString(it) }
            buffer.writeNullable(value.columnNamePattern) { buffer.writeString(it) }
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // The exact-class check returns false for any object whose runtime class differs, before
        // the cast below can fail.
        if (other == null || other::class != this::class) return false
        
        other as RdGetPseudoColumnsRequest
        
        if (catalog != other.catalog) return false
        if (schema != other.schema) return false
        if (tableNamePattern != other.tableNamePattern) return false
        if (columnNamePattern != other.columnNamePattern) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // Null fields add 0. Field order matters, so swapping two values changes the hash.
        __r = __r*31 + if (catalog != null) catalog.hashCode() else 0
        __r = __r*31 + if (schema != null) schema.hashCode() else 0
        // With only tableNamePattern set to "a", the result is 97*31 = 3007. With only
        // columnNamePattern set to "a", it stays 97.
        __r = __r*31 + if (tableNamePattern != null) tableNamePattern.hashCode() else 0
        __r = __r*31 + if (columnNamePattern != null) columnNamePattern.hashCode() else 0
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetPseudoColumnsRequest (")
        // Field lines print inside the indent block, so the closing parenthesis after it returns
        // to the outer level.
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schema = "); schema.print(printer); println()
            print("tableNamePattern = "); tableNamePattern.print(printer); println()
            print("columnNamePattern = "); columnNamePattern.print(printer); println()
        }
        printer.print(")")
    }
}
