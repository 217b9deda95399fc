/*
 * Carries a nullable RdDotNetSqlDecimal alongside an integer type code that is passed on to the
 * RdGetValueResponse base class, and serializes both through the companion marshaller. On the wire
 * the type comes first, followed by a presence flag and, when that flag is set, the decimal
 * encoded by RdDotNetSqlDecimal's own marshaller. equals and hashCode cover both fields, and
 * toString reuses print on a single-line printer.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

@Suppress("EXPERIMENTAL_API_USAGE","EXPERIMENTAL_UNSIGNED_LITERALS","PackageDirectoryMismatch","UnusedImport","unused","LocalVariableName","CanBeVal","PropertyName","EnumEntryName","ClassName","ObjectPropertyName","UnnecessaryVariable","SpellCheckingInspection")
class RdGetBigDecimalResponse (
    val value: RdDotNetSqlDecimal?, 
    type: Int
) : RdGetValueResponse(type) {
    //companion
    
    companion object : IMarshaller<RdGetBigDecimalResponse> {
        override val _type: KClass<RdGetBigDecimalResponse> = RdGetBigDecimalResponse::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetBigDecimalResponse  {
            // The type is read before the value, the reverse of the constructor's parameter order,
            // because write emits it first.
            val type: Int  = buffer.readInt()
            // A false flag means the decimal was null and no decimal bytes follow.
            val value = if (buffer.readBoolean()) RdDotNetSqlDecimal.read(ctx, buffer) else null
            return RdGetBigDecimalResponse(value, type)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetBigDecimalResponse)  {
            buffer.writeInt(value.type)
            buffer.writeNullable(value.value) { RdDotNetSqlDecimal.write(ctx, buffer, it) }
        }
        
        
    }
    //hash code trait
    override fun hashCode(): Int  {
        // A null value contributes 0.
        var __r = 0
        __r = __r*31 + if (value != null) value.hashCode() else 0
        // For a null value and type 3 this yields 0*31 + 3 = 3.
        __r = __r*31 + type.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdGetBigDecimalResponse (")
        printer.indent {
            print("value = "); value.print(printer); println()
            print("type = "); type.print(printer); println()
        }
        printer.print(")")
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        // Only an object of exactly this runtime class can compare equal, even though type is
        // declared in the base class.
        if (other == null || other::class != this::class) return false
        
        other as RdGetBigDecimalResponse
        
        if (value != other.value) return false
        if (type != other.type) return false
        
        return true
    }
    /**
     * Produces the same field listing as print, but collapsed onto one line by the single-line
     * printer.
     */
    override fun toString() = PrettyPrinter().singleLine().also { print(it) }.toString()
}
