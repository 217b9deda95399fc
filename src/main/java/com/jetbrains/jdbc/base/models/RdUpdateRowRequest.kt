/*
 * Pairs a positionInBatch Int with a list of RdSetResultSetColumn values and marshals them through
 * an rd buffer. The Int is handled first and the list second. Each element of the list is
 * delegated to RdSetResultSetColumn's own marshaller using the same context.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readList
import com.jetbrains.rd.framework.writeList
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdUpdateRowRequest (
    val positionInBatch: Int,
    val columns: List<RdSetResultSetColumn>
) : IPrintable {
    companion object : IMarshaller<RdUpdateRowRequest> {
        override val _type: KClass<RdUpdateRowRequest> = RdUpdateRowRequest::class
        
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdUpdateRowRequest  {
            val positionInBatch = buffer.readInt()
            // readList must mirror writeList below, and each element is decoded with the same ctx
            // that was passed in here.
            val columns = buffer.readList { RdSetResultSetColumn.read(ctx, buffer) }
            return RdUpdateRowRequest(positionInBatch, columns)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdUpdateRowRequest)  {
            buffer.writeInt(value.positionInBatch)
            // Must keep the same order as read: the Int first, then the list, with every element
            // written by RdSetResultSetColumn.write.
            buffer.writeList(value.columns) { v -> RdSetResultSetColumn.write(ctx, buffer, v) }
        }
        
        
    }
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other == null || other::class != this::class) return false
        
        other as RdUpdateRowRequest
        
        if (positionInBatch != other.positionInBatch) return false
        // List equality compares elements pairwise in order, so the same columns in a different
        // order make two requests unequal.
        if (columns != other.columns) return false
        
        return true
    }
    //hash code trait
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + positionInBatch.hashCode()
        // The list's hash depends on its elements and their order, which keeps hashCode consistent
        // with equals above.
        __r = __r*31 + columns.hashCode()
        return __r
    }
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        // No toString override is declared here, so toString is the one generated for the data
        // class rather than output from this printer.
        printer.println("RdUpdateRowRequest (")
        printer.indent {
            print("positionInBatch = "); positionInBatch.print(printer); println()
            print("columns = "); columns.print(printer); println()
        }
        printer.print(")")
    }
}
