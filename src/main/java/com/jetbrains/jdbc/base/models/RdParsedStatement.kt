/*
 * Holds a parsed SQL statement's native text, its parameter positions, an optional procedure name
 * and a return-value flag, and moves it across the rd protocol. The companion writes the four
 * fields in a fixed order and reads them back in that same order, so both sides must change
 * together. Equality, hashing and printing each cover all four fields.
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

data class RdParsedStatement (
    val nativeSql: kotlin.String,
    val parameterPositions: List<kotlin.Int>,
    val procedureName: RdFullyQualifiedName? = null,
    val hasReturnValue: kotlin.Boolean = false
) : IPrintable {
    //companion
    
    companion object : IMarshaller<RdParsedStatement> {
        override val _type: KClass<RdParsedStatement> = RdParsedStatement::class
        
        /**
         * Fields are read in exactly the order write emits them; reordering either side would
         * misread every field after the change.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdParsedStatement {
            val nativeSql = buffer.readString()
            val parameterPositions = buffer.run {
    val len = readInt()
    // A negative count stops the read before any list is allocated; a count of zero gives an empty
    // range and so an empty list.
    if (len < 0) throw NullPointerException("Length of array is negative: $len")
    val array = ArrayList<Int>(len) 
    for (i in 1..len) { array.add(buffer.readInt()) }
    array
}
            // The name's own marshaller runs only when the nullable wrapper reports a value;
            // otherwise procedureName stays null.
            val procedureName = buffer.readNullable { RdFullyQualifiedName.read(ctx, buffer) }
            val hasReturnValue = buffer.readBool()
            return RdParsedStatement(nativeSql, parameterPositions, procedureName, hasReturnValue)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdParsedStatement)  {
            buffer.writeString(value.nativeSql)
            // The count goes first, then one Int per position.
            buffer.run {writeInt(value.parameterPositions.size); value.parameterPositions.forEach{writeInt(it)} }
            buffer.writeNullable(value.procedureName) { value: RdFullyQualifiedName -> RdFullyQualifiedName.write(ctx, buffer, value) }
            buffer.writeBool(value.hasReturnValue)
        }
        
        
    }
    //equals trait
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Classes must match exactly, so an object of any other class is never equal, even with
        // the same field values.
        if (other == null || other::class != this::class) return false
        
        other as RdParsedStatement
        
        if (nativeSql != other.nativeSql) return false
        // List equality compares positions element by element in order, so [1, 3] differs from [3,
        // 1].
        if (parameterPositions != other.parameterPositions) return false
        if (procedureName != other.procedureName) return false
        if (hasReturnValue != other.hasReturnValue) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int {
        // Each field folds in as r*31 + hash, and a null procedureName adds 0, so the result is
        // 31*(31*(31*h(sql)+h(list))+0)+h(flag).
        var __r = 0
        __r = __r*31 + nativeSql.hashCode()
        __r = __r*31 + parameterPositions.hashCode()
        __r = __r*31 + if (procedureName != null) procedureName.hashCode() else 0
        __r = __r*31 + hasReturnValue.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter) {
        printer.println("RdParsedStatement (")
        printer.indent {
            print("nativeSql = "); nativeSql.print(printer); println()
            print("parameterPositions = "); parameterPositions.print(printer); println()
            print("procedureName = "); procedureName.print(printer); println()
            print("hasReturnValue = "); hasReturnValue.print(printer); println()
        }
        printer.print(")")
    }
}
