/*
 * Holds one driver property description as an immutable, printable value that the rd protocol can
 * carry: name, description, required flag, current value and allowed choices. The companion
 * marshaller writes the fields in declaration order as strings, a boolean and a string array, and
 * reads them back in that same order. `equals` and `hashCode` are overridden so the `choices`
 * array is compared and hashed by content. As a result, two instances read separately from
 * identical bytes are equal and hash alike.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readArray
import com.jetbrains.rd.framework.readBool
import com.jetbrains.rd.framework.writeArray
import com.jetbrains.rd.framework.writeBool
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdDriverPropertyInfo (
    val name: String,
    val description: String,
    val required: Boolean,
    val value: String,
    val choices: Array<String>
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdDriverPropertyInfo> {
        override val _type: KClass<RdDriverPropertyInfo> = RdDriverPropertyInfo::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdDriverPropertyInfo  {
            val name = buffer.readString()
            val description = buffer.readString()
            val required = buffer.readBool()
            val value = buffer.readString()
            // `choices` is read element by element with `readString`, mirroring the `writeArray`
            // call in `write`.
            val choices = buffer.readArray {buffer.readString()}
            return RdDriverPropertyInfo(name, description, required, value, choices)
        }
        
        @Suppress("UNCHECKED_CAST")
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdDriverPropertyInfo)  {
            buffer.writeString(value.name)
            buffer.writeString(value.description)
            buffer.writeBool(value.required)
            buffer.writeString(value.value)
            // Each choice is written with `writeString`, the same encoding used for the scalar
            // string fields above.
            buffer.writeArray(value.choices) {buffer.writeString(it)}
        }
    
    }
    //equals trait
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Comparing runtime classes, rather than using an `is` check, rejects any object whose
        // class differs from this one.
        if (other == null || other::class != this::class) return false
        
        other as RdDriverPropertyInfo
        
        if (name != other.name) return false
        if (description != other.description) return false
        if (required != other.required) return false
        if (value != other.value) return false
        // `contentDeepEquals` compares elements. Plain `!=` on arrays would compare references and
        // make copies with the same choices unequal.
        if (!(choices contentDeepEquals other.choices)) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        // Folds the five fields that `equals` checks, using the 31 multiplier.
        // `contentDeepHashCode` keeps the hash consistent with the content-based equality of
        // `choices`.
        var __r = 0
        __r = __r*31 + name.hashCode()
        __r = __r*31 + description.hashCode()
        __r = __r*31 + required.hashCode()
        __r = __r*31 + value.hashCode()
        __r = __r*31 + choices.contentDeepHashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdDriverPropertyInfo (")
        printer.indent {
            print("name = "); name.print(printer); println()
            print("description = "); description.print(printer); println()
            print("required = "); required.print(printer); println()
            print("value = "); value.print(printer); println()
            print("choices = "); choices.print(printer); println()
        }
        printer.print(")")
    }
}
