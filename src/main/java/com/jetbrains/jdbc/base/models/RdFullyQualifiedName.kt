/*
 * Names a database object by a required name plus an optional database name and schema name. The
 * companion marshaller writes the name and then the two nullable parts in a fixed order, and read
 * takes them back in that order. equals and hashCode both look at exactly these three fields, so
 * equal names hash alike, and print renders them in an indented block.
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

data class RdFullyQualifiedName (val name: String, val databaseName: String? = null, val schemaName: String? = null) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdFullyQualifiedName> {
        override val _type: KClass<RdFullyQualifiedName> = RdFullyQualifiedName::class
        
        
        /**
         * The read order must mirror write: first a plain string, then two nullable strings.
         * readNullable and writeNullable keep a null part null across the trip instead of turning
         * it into text.
         */
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdFullyQualifiedName = RdFullyQualifiedName(
            buffer.readString(),
            buffer.readNullable { buffer.readString()},
            buffer.readNullable { buffer.readString()}
        )
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdFullyQualifiedName)  {
            buffer.writeString(value.name)
            buffer.writeNullable(value.databaseName) { buffer.writeString(it) }
            buffer.writeNullable(value.schemaName) { buffer.writeString(it) }
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Comparing the exact class means that an object of any other type is never equal, even
        // when its fields match.
        if (other == null || other::class != this::class) return false
        
        other as RdFullyQualifiedName
        
        if (name != other.name) return false
        if (databaseName != other.databaseName) return false
        if (schemaName != other.schemaName) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        // Combines the same three fields that equals compares, and a null field adds 0.
        var __r = 0
        __r = __r*31 + name.hashCode()
        __r = __r*31 + if (databaseName != null) databaseName.hashCode() else 0
        __r = __r*31 + if (schemaName != null) schemaName.hashCode() else 0
        // For example, name "a" with both other parts null gives ((0*31+97)*31+0)*31+0 = 93217.
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdFullyQualifiedName (")
        printer.indent {
            print("name = "); name.print(printer); println()
            // A null databaseName or schemaName is still printed through the nullable print
            // extension, so the line appears even when the part is absent.
            print("databaseName = "); databaseName.print(printer); println()
            print("schemaName = "); schemaName.print(printer); println()
        }
        printer.print(")")
    }
}
