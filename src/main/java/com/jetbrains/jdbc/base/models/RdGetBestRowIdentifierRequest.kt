/*
 * Holds a request made of three optional strings (catalog, schema, table), an integer scope and a
 * boolean flag, and converts it to and from an rd buffer through the companion marshaller. read
 * and write walk the fields in the same fixed order, so a value written by write comes back equal
 * from read. equals and hashCode compare all five fields, and print renders them one per line
 * inside an indented block.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

@Suppress("EXPERIMENTAL_API_USAGE","EXPERIMENTAL_UNSIGNED_LITERALS","PackageDirectoryMismatch","UnusedImport","unused","LocalVariableName","CanBeVal","PropertyName","EnumEntryName","ClassName","ObjectPropertyName","UnnecessaryVariable","SpellCheckingInspection")
data class RdGetBestRowIdentifierRequest (
    val catalog: String?, 
    val schema: String?, 
    val table: String?, 
    val scope: Int, 
    val nullable: Boolean
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdGetBestRowIdentifierRequest> {
        override val _type: KClass<RdGetBestRowIdentifierRequest> = RdGetBestRowIdentifierRequest::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetBestRowIdentifierRequest  {
            // Each optional string is preceded on the wire by a presence flag: true means a string
            // follows, and false means the field is null and nothing more is read for it. This
            // matches what writeNullable emits in write.
            val catalog = if (buffer.readBoolean()) buffer.readString() else null
            val schema = if (buffer.readBoolean()) buffer.readString() else null
            val table = if (buffer.readBoolean()) buffer.readString() else null
            // scope and nullable are never null, so they are read directly with no flag, and they
            // must come after the three strings to match write.
            val scope = buffer.readInt()
            val nullable = buffer.readBool()
            return RdGetBestRowIdentifierRequest(catalog, schema, table, scope, nullable)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetBestRowIdentifierRequest)  {
            // The order of these five writes is the wire format. Reordering or adding one here
            // without changing read the same way would make read misinterpret the bytes.
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeNullable(value.schema) { buffer.writeString(it) }
            buffer.writeNullable(value.table) { buffer.writeString(it) }
            buffer.writeInt(value.scope)
            buffer.writeBool(value.nullable)
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Requires the exact same runtime class, so only another RdGetBestRowIdentifierRequest can
        // be equal.
        if (other == null || other::class != this::class) return false
        
        other as RdGetBestRowIdentifierRequest
        
        if (catalog != other.catalog) return false
        if (schema != other.schema) return false
        if (table != other.table) return false
        if (scope != other.scope) return false
        if (nullable != other.nullable) return false
        
        return true
    }
    /**
     * Null fields contribute 0.
     */
    override fun hashCode(): Int  {
        var __r = 0
        // Each step multiplies by 31 and adds the next field. With all strings null, scope 1 and
        // nullable true, this gives 1*31 + 1231 = 1262, since true hashes to 1231.
        __r = __r*31 + if (catalog != null) catalog.hashCode() else 0
        __r = __r*31 + if (schema != null) schema.hashCode() else 0
        __r = __r*31 + if (table != null) table.hashCode() else 0
        __r = __r*31 + scope.hashCode()
        __r = __r*31 + nullable.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetBestRowIdentifierRequest (")
        // Writes each field on its own indented line between the opening header and the closing
        // parenthesis.
        printer.indent {
            print("catalog = "); catalog.print(printer); println()
            print("schema = "); schema.print(printer); println()
            print("table = "); table.print(printer); println()
            print("scope = "); scope.print(printer); println()
            print("nullable = "); nullable.print(printer); println()
        }
        printer.print(")")
    }
}
