/*
 * Describes one result set column (flags, sizes, names and SQL type) and moves it over an rd
 * protocol buffer. In the companion marshaller, read builds the object from values taken from the
 * buffer in turn, and write emits them in that same turn. A change to one must be mirrored in the
 * other and on the peer. equals, hashCode and print all walk the nineteen fields in declaration
 * order.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * Description of one result set column. The wire layout is the field order in read and write.
 */
data class RdResultSetColumnMetadata (
    val isAutoIncrement: Boolean,
    val isCaseSensitive: Boolean,
    val isSearchable: Boolean,
    val isCurrency: Boolean,
    val isNullable: Boolean,
    val isSigned: Boolean,
    val displaySize: Int,
    val label: String?,
    val name: String,
    val schema: String?,
    val precision: Int?,
    val scale: Int?,
    val table: String?,
    val catalog: String?,
    val sqlType: Int,
    val typeName: String,
    val isReadonly: Boolean,
    val isWritable: Boolean,
    val isDefinitelyWritable: Boolean
) : IPrintable {
    companion object : IMarshaller<RdResultSetColumnMetadata> {
        override val _type: KClass<RdResultSetColumnMetadata> = RdResultSetColumnMetadata::class

        /**
         * Arguments are positional, so each read fills the constructor parameter at the same
         * place: the seventh read is the Int displaySize and the eighth is the nullable label.
         * Reordering constructor parameters without reordering these calls shifts values silently;
         * it fails at compile time only where the types differ.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdResultSetColumnMetadata = RdResultSetColumnMetadata(
            buffer.readBool(),
            buffer.readBool(),
            buffer.readBool(),
            buffer.readBool(),
            buffer.readBool(),
            buffer.readBool(),
            buffer.readInt(),
            buffer.readNullable { buffer.readString() },
            buffer.readString(),
            buffer.readNullable { buffer.readString() },
            buffer.readNullable { buffer.readInt() },
            buffer.readNullable { buffer.readInt() },
            buffer.readNullable { buffer.readString() },
            buffer.readNullable { buffer.readString() },
            buffer.readInt(),
            buffer.readString(),
            buffer.readBool(),
            buffer.readBool(),
            buffer.readBool()
        )

        /**
         * name and typeName are written bare and must be non-null. label, schema, precision,
         * scale, table and catalog go through writeNullable, matching the readNullable calls in
         * read, so a null on one side arrives as null on the other.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdResultSetColumnMetadata)  {
            buffer.writeBool(value.isAutoIncrement)
            buffer.writeBool(value.isCaseSensitive)
            buffer.writeBool(value.isSearchable)
            buffer.writeBool(value.isCurrency)
            buffer.writeBool(value.isNullable)
            buffer.writeBool(value.isSigned)
            buffer.writeInt(value.displaySize)
            buffer.writeNullable(value.label) { buffer.writeString(it) }
            buffer.writeString(value.name)
            buffer.writeNullable(value.schema) { buffer.writeString(it) }
            buffer.writeNullable(value.precision) { buffer.writeInt(it) }
            buffer.writeNullable(value.scale) { buffer.writeInt(it) }
            buffer.writeNullable(value.table) { buffer.writeString(it) }
            buffer.writeNullable(value.catalog) { buffer.writeString(it) }
            buffer.writeInt(value.sqlType)
            buffer.writeString(value.typeName)
            buffer.writeBool(value.isReadonly)
            buffer.writeBool(value.isWritable)
            buffer.writeBool(value.isDefinitelyWritable)
        }
    }
    /**
     * Folds the fields as r*31 + hash, and Int overflow wraps silently. Boolean hashes are 1231
     * for true and 1237 for false. So isAutoIncrement true then isCaseSensitive false give 1231
     * and then 1231*31+1237 = 39398 before the next field. A null nullable field adds 0.
     */
    override fun hashCode(): Int {
        var __r = 0
        __r = __r*31 + isAutoIncrement.hashCode()
        __r = __r*31 + isCaseSensitive.hashCode()
        __r = __r*31 + isSearchable.hashCode()
        __r = __r*31 + isCurrency.hashCode()
        __r = __r*31 + isNullable.hashCode()
        __r = __r*31 + isSigned.hashCode()
        __r = __r*31 + displaySize.hashCode()
        __r = __r*31 + (label?.hashCode() ?: 0)
        __r = __r*31 + name.hashCode()
        __r = __r*31 + (schema?.hashCode() ?: 0)
        __r = __r*31 + (precision?.hashCode() ?: 0)
        __r = __r*31 + (scale?.hashCode() ?: 0)
        __r = __r*31 + (table?.hashCode() ?: 0)
        __r = __r*31 + (catalog?.hashCode() ?: 0)
        __r = __r*31 + sqlType.hashCode()
        __r = __r*31 + typeName.hashCode()
        __r = __r*31 + isReadonly.hashCode()
        __r = __r*31 + isWritable.hashCode()
        __r = __r*31 + isDefinitelyWritable.hashCode()
        return __r
    }
    /**
     * Rejects any object whose runtime class differs, then compares all nineteen fields. Two
     * metadata values are equal only if they match field for field.
     */
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false

        other as RdResultSetColumnMetadata

        if (isAutoIncrement != other.isAutoIncrement) return false
        if (isCaseSensitive != other.isCaseSensitive) return false
        if (isSearchable != other.isSearchable) return false
        if (isCurrency != other.isCurrency) return false
        if (isNullable != other.isNullable) return false
        if (isSigned != other.isSigned) return false
        if (displaySize != other.displaySize) return false
        if (label != other.label) return false
        if (name != other.name) return false
        if (schema != other.schema) return false
        if (precision != other.precision) return false
        if (scale != other.scale) return false
        if (table != other.table) return false
        if (catalog != other.catalog) return false
        if (sqlType != other.sqlType) return false
        if (typeName != other.typeName) return false
        if (isReadonly != other.isReadonly) return false
        if (isWritable != other.isWritable) return false
        if (isDefinitelyWritable != other.isDefinitelyWritable) return false

        return true
    }
    /**
     * Each field goes on its own indented line, in declaration order, between the type name and a
     * closing parenthesis.
     */
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdResultSetColumnMetadata (")
        printer.indent {
            print("isAutoIncrement = "); isAutoIncrement.print(printer); println()
            print("isCaseSensitive = "); isCaseSensitive.print(printer); println()
            print("isSearchable = "); isSearchable.print(printer); println()
            print("isCurrency = "); isCurrency.print(printer); println()
            print("isNullable = "); isNullable.print(printer); println()
            print("isSigned = "); isSigned.print(printer); println()
            print("displaySize = "); displaySize.print(printer); println()
            print("label = "); label.print(printer); println()
            print("name = "); name.print(printer); println()
            print("schema = "); schema.print(printer); println()
            print("precision = "); precision.print(printer); println()
            print("scale = "); scale.print(printer); println()
            print("table = "); table.print(printer); println()
            print("catalog = "); catalog.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
            print("typeName = "); typeName.print(printer); println()
            print("isReadonly = "); isReadonly.print(printer); println()
            print("isWritable = "); isWritable.print(printer); println()
            print("isDefinitelyWritable = "); isDefinitelyWritable.print(printer); println()
        }
        printer.print(")")
    }
}
