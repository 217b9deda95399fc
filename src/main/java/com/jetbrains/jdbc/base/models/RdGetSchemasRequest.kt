/*
 * Carries a schema lookup request made of a catalog and a schema name pattern, either of which may
 * be null, and marshals it for the rd protocol. Write stores the catalog and then the pattern,
 * each through writeNullable, so null values survive the round trip. Read restores them in the
 * same order, and since both fields are strings, swapping the order on one side would silently
 * exchange them. Equality, hashing and printing all accept null fields.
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

data class RdGetSchemasRequest (
    val catalog: String?,
    val schemaNamePattern: String?
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdGetSchemasRequest> {
        override val _type: KClass<RdGetSchemasRequest> = RdGetSchemasRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetSchemasRequest  {
            // Catalog is read first and the pattern second, the same order write uses.
            val catalog = buffer.readNullable { buffer.readString() }
            val schemaNamePattern = buffer.readNullable { buffer.readString() }
            return RdGetSchemasRequest(catalog, schemaNamePattern)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetSchemasRequest)  {
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaNamePattern) { buffer.writeString(it) }
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdGetSchemasRequest
        
        // String? comparison with != is null-aware: two nulls count as equal, and null against a
        // non-null string counts as different.
        if (catalog != other.catalog) return false
        if (schemaNamePattern != other.schemaNamePattern) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        // A null field adds 0, so two nulls hash to 0.
        __r = __r*31 + (if (catalog != null) catalog.hashCode() else 0)
        // With a null catalog and a pattern hash p the result is (0*31 + 0)*31 + p = p; with a
        // catalog hash c and a null pattern it is 31c.
        __r = __r*31 + (if (schemaNamePattern != null) schemaNamePattern.hashCode() else 0)
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetSchemasRequest (")
        printer.indent {
            // Both fields go through the imported print extension, which is called here on values
            // that may be null.
            print("catalog = "); catalog.print(printer); println()
            print("schemaNamePattern = "); schemaNamePattern.print(printer); println()
        }
        printer.print(")")
    }
}
