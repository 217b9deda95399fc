/*
 * Describes one statement parameter: an optional name, an optional type name and several integer
 * attributes plus a signed flag. It moves over the rd protocol through the companion marshaller.
 * The read and write methods must keep the same field order, and each nullable string travels as a
 * presence flag followed by the string. The equals, hashCode and toString overrides replace the
 * ones the data class would generate. They all cover the same eight fields, so a new field has to
 * be added to each of them and to both marshaller methods.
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

data class RdStatementParameterMetadata (
    val name: String?,
    val type: Int,
    val typeName: String?,
    val mode: Int,
    val precision: Int,
    val scale: Int,
    val isNullable: Int,
    val isSigned: Boolean
) : IPrintable {
    //companion

    companion object : IMarshaller<RdStatementParameterMetadata> {
        override val _type: KClass<RdStatementParameterMetadata> = RdStatementParameterMetadata::class

        /**
         * Kotlin evaluates constructor arguments from left to right, so the buffer reads run in
         * parameter order, and that order must equal the write order below. Swapping two Int
         * fields in only one of the two methods would silently exchange their values, because no
         * type check catches it.
         */
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdStatementParameterMetadata = RdStatementParameterMetadata(
            buffer.readNullable { buffer.readString() },
            buffer.readInt(),
            buffer.readNullable { buffer.readString() },
            buffer.readInt(),
            buffer.readInt(),
            buffer.readInt(),
            buffer.readInt(),
            buffer.readBool()
        )

        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdStatementParameterMetadata)  {
            // Pairs with readNullable in read: a presence flag, then the string only when it is
            // non-null.
            buffer.writeNullable(value.name) {buffer.writeString(it)}
            buffer.writeInt(value.type)
            buffer.writeNullable(value.typeName) {buffer.writeString(it)}
            buffer.writeInt(value.mode)
            buffer.writeInt(value.precision)
            buffer.writeInt(value.scale)
            // isNullable is an Int, not a Boolean, so it is written and read as a plain four-byte
            // integer.
            buffer.writeInt(value.isNullable)
            buffer.writeBool(value.isSigned)
        }

    }
    //hash code trait
    override fun hashCode(): Int {
        // The fields fold in as r*31 + hash, and Int arithmetic wraps on overflow. For example,
        // name null, type 4, all other ints 0 and isSigned false gives 4, 124, 3844, 119164,
        // 3694084, 114516604. Then 114516604*31 + 1237 (false hashes to 1237) = 3550015961 wraps
        // to -744951335.
        var __r = 0
        __r = __r*31 + if (name != null) name.hashCode() else 0
        __r = __r*31 + type.hashCode()
        __r = __r*31 + if (typeName != null) typeName.hashCode() else 0
        __r = __r*31 + mode.hashCode()
        __r = __r*31 + precision.hashCode()
        __r = __r*31 + scale.hashCode()
        __r = __r*31 + isNullable.hashCode()
        __r = __r*31 + isSigned.hashCode()
        return __r
    }
    //equality trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Exact class comparison, so a subclass instance never compares equal, even with identical
        // fields.
        if (other == null || other::class != this::class) return false

        other as RdStatementParameterMetadata

        if (name != other.name) return false
        if (type != other.type) return false
        if (typeName != other.typeName) return false
        if (mode != other.mode) return false
        if (precision != other.precision) return false
        if (scale != other.scale) return false
        if (isNullable != other.isNullable) return false
        if (isSigned != other.isSigned) return false

        return true
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        // Writes a multi-line form with one indented line per field, unlike the fixed single-line
        // text returned by toString.
        printer.println("RdStatementParameterMetadata (")
        printer.indent {
            print("name = "); name.print(printer); println()
            print("type = "); type.print(printer); println()
            print("typeName = "); typeName.print(printer); println()
            print("mode = "); mode.print(printer); println()
            print("precision = "); precision.print(printer); println()
            print("scale = "); scale.print(printer); println()
            print("isNullable = "); isNullable.print(printer); println()
            print("isSigned = "); isSigned.print(printer); println()
        }
        printer.print(")")
    }

    override fun toString(): String {
        // This format is built by hand and does not use print, so the two can drift apart if only
        // one is updated when a field changes.
        return "RdStatementParameterMetadata(name=$name, type=$type, typeName=$typeName, mode=$mode, precision=$precision, scale=$scale, isNullable=$isNullable, isSigned=$isSigned)"
    }
}
