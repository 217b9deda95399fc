/*
 * Asks for the row at a given position within a batch to be deleted. Its marshaller puts a single
 * Int on the wire and performs no bounds check, so negative or out-of-range positions pass through
 * unchanged and are left to whatever handles the request.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print

import kotlin.reflect.KClass

data class RdDeleteRowRequest (
    val positionInBatch: Int
) : IPrintable {
    
    companion object : IMarshaller<RdDeleteRowRequest> {
        override val _type: KClass<RdDeleteRowRequest> = RdDeleteRowRequest::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdDeleteRowRequest  {
            // Reads one Int, which must stay in step with write, because any value that follows in
            // the same buffer starts right after these four bytes.
            val positionInBatch = buffer.readInt()
            return RdDeleteRowRequest(positionInBatch)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdDeleteRowRequest)  {
            buffer.writeInt(value.positionInBatch)
        }
        
        
    }
    /**
     * Equality holds only when the other object's runtime class is exactly RdDeleteRowRequest,
     * since the check uses javaClass rather than is, and when both hold the same positionInBatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != this.javaClass) return false
        
        if (positionInBatch != (other as RdDeleteRowRequest).positionInBatch) return false
        
        return true
    }
    /**
     * Starting from 0, the hash works out to positionInBatch.hashCode().
     */
    override fun hashCode(): Int  {
        var __r = 0
        __r = __r*31 + positionInBatch.hashCode()
        return __r
    }
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdDeleteRowRequest (")
        printer.indent {
            print("positionInBatch = "); positionInBatch.print(printer); println()
        }
        printer.print(")")
    }
}
