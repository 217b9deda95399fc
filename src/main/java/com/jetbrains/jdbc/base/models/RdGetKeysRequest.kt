/*
 * Carries an optional catalog, schema and table name across an rd protocol connection, and its
 * companion object acts as the marshaller for it. Write sends each string through writeNullable,
 * and read rebuilds them in the same catalog, schema, table order, so the two methods must change
 * together. Equality and hashing compare all three nullable fields, and print renders them through
 * a PrettyPrinter.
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

data class RdGetKeysRequest (
    val catalog: String?,
    val schema: String?,
    val table: String?
) : IPrintable {
    
    companion object : IMarshaller<RdGetKeysRequest> {
        override val _type: KClass<RdGetKeysRequest> = RdGetKeysRequest::class
        
        // Each field is preceded by a presence flag
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetKeysRequest  {
            // Read order must match write order exactly, and a false flag yields null without
            // consuming any string bytes.
            val catalog =  if (buffer.readBoolean()) buffer.readString() else null
            val schema =  if (buffer.readBoolean()) buffer.readString() else null
            val table =  if (buffer.readBoolean()) buffer.readString() else null
            return RdGetKeysRequest(catalog, schema, table)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetKeysRequest)  {
            // writeNullable emits the presence flag that read checks before each string.
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schema) { buffer.writeString(it) }
            buffer.writeNullable(value.table) { buffer.writeString(it) }
        }
        
        
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Comparing runtime classes instead of using an is check means an instance of a subclass
        // never equals this one.
        if (other == null || other::class != this::class) return false
        
        other as RdGetKeysRequest
        
        if (catalog != other.catalog) return false
        if (schema != other.schema) return false
        if (table != other.table) return false
        
        return true
    }
    override fun hashCode(): Int  {
        var __r = 0
        // Null fields contribute 0, so (null, null, null) hashes to 0 and (null, "s", null) hashes
        // to "s".hashCode()*31.
        __r = __r*31 + (if (catalog != null) catalog.hashCode() else 0)
        __r = __r*31 + (if (schema != null) schema.hashCode() else 0)
        __r = __r*31 + (if (table != null) table.hashCode() else 0)
        return __r
    }
    /**
     * Each field goes on its own indented line between the class name and the closing parenthesis.
     */
    override fun print(printer: PrettyPrinter) {
        printer.println("RdGetKeysRequest (")
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schema = "); schema.print(printer); println()
            print("table = "); table.print(printer); println()
        }
        printer.print(")")
    }
}
