/*
 * Describes an out-parameter registration carrying a SQL type and an optional scale, and
 * serializes it for the rd protocol. The companion writes sqlType and then the nullable scale, and
 * read expects that same order. Equality, hashing and printing use both fields, and toString
 * reuses print with a single-line printer.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * sqlType is passed to RdSetValueRequest, which supplies the sqlType property used below; scale
 * comes first in the constructor.
 */
class RdRegisterOutParameterRequest (
    val scale: Int? = null,
    sqlType: Int    
) : RdSetValueRequest (
    sqlType
) {
    //companion
    
    companion object : IMarshaller<RdRegisterOutParameterRequest> {
        override val _type: KClass<RdRegisterOutParameterRequest> = RdRegisterOutParameterRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdRegisterOutParameterRequest {
            // On the wire sqlType precedes scale, the reverse of the constructor order, so the
            // call below passes scale first.
            val sqlType = buffer.readInt()
            val scale = buffer.readNullable { buffer.readInt() }
            return RdRegisterOutParameterRequest(scale, sqlType)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdRegisterOutParameterRequest)  {
            buffer.writeInt(value.sqlType)
            buffer.writeNullable(value.scale) { buffer.writeInt(it) }
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so an instance of any other class never equals this
        // one.
        if (other == null || other::class != this::class) return false
        
        other as RdRegisterOutParameterRequest
        
        if (scale != other.scale) return false
        if (sqlType != other.sqlType) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int {
        var __r = 0
        // Int hashes are the values themselves: scale null and sqlType 4 gives 0*31+4 = 4, while
        // scale 2 and sqlType 4 gives 2*31+4 = 66.
        __r = __r*31 + if (scale != null) scale.hashCode() else 0
        __r = __r*31 + sqlType.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter) {
        printer.println("RdRegisterOutParameterRequest (")
        printer.indent {
            print("scale = "); scale.print(printer); println()
            print("sqlType = "); sqlType.print(printer); println()
        }
        printer.print(")")
    }
    //toString
    override fun toString(): String {
        // singleLine keeps print's nested output on one line, so toString returns a compact form
        // of the same fields.
        val printer = PrettyPrinter().singleLine()
        print(printer)
        return printer.toString()
    }
}
