/*
 * Represents an RdStatement whose polymorphic type id was not recognized. It keeps that id and the
 * unread tail of its payload as raw bytes, so the object can still be held, printed, cloned and
 * sent on. Instances come from the constructors, because the companion marshaller refuses to read.
 * The secondary constructor wires up fresh calls and signals. Writing emits the reactive id, then
 * every call and signal in declaration order, then the integer id, and finally the raw bytes, so
 * the base statement's fields come before the unparsed remainder.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.array
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print

/**
 * The fourteen endpoints and id are handed straight to RdStatement. Only unknownId and
 * unknownBytes belong to this class, and unknownId fulfils IUnknownInstance.
 */
class RdStatement_Unknown (
    _execute : RdCall<String, RdExecutionResult>,
    _executeQuery : RdCall<String, RdResultSetInitialState>,
    _executeUpdate : RdCall<String, Int>,
    _executeBatch : RdCall<Array<String>, RdBatchResult>,
    _getNextResult : RdCall<Unit, RdExecutionResult>,
    _getResultSet : RdCall<Unit, Int?>,
    _getUpdateCount : RdCall<Unit, Int>,
    _cancel : RdCall<Unit, Unit>,
    _close : RdSignal<Unit>,
    _setMaxRows : RdSignal<Int>,
    _setMaxFieldSize : RdSignal<Int>,
    _setFetchSize : RdSignal<Int>,
    _setFetchDirection : RdSignal<Int>,
    _setQueryTimeout : RdSignal<Int>,
    id : Int,
    override val unknownId: RdId,
    val unknownBytes : ByteArray
) : RdStatement(_execute, _executeQuery, _executeUpdate, _executeBatch, _getNextResult, _getResultSet, _getUpdateCount, _cancel, _close, _setMaxRows, _setMaxFieldSize, _setFetchSize, _setFetchDirection, _setQueryTimeout, id), IUnknownInstance {

    companion object : IMarshaller<RdStatement_Unknown> {
        override val _type = RdStatement_Unknown::class
        /**
         * These marshallers are cached and reused by the secondary constructor. The array one
         * serializes executeBatch's string array, and the nullable one lets getResultSet answer
         * null as well as an Int.
         */
        private val stringArraySerializer = FrameworkMarshallers.String.array()
        private val intNullableSerializer = FrameworkMarshallers.Int.nullable()
    
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdStatement_Unknown  {
            // Reading always fails, so this marshaller only serializes outward.
            throw NotImplementedError("Unknown instances should not be read via serializer")
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdStatement_Unknown)  {
            // The order of these writes is the byte layout. Inserting, dropping or reordering a
            // field shifts everything after it for whoever reads the stream.
            value.rdid.write(buffer)
            RdCall.write(ctx, buffer, value._execute)
            RdCall.write(ctx, buffer, value._executeQuery)
            RdCall.write(ctx, buffer, value._executeUpdate)
            RdCall.write(ctx, buffer, value._executeBatch)
            RdCall.write(ctx, buffer, value._getNextResult)
            RdCall.write(ctx, buffer, value._getResultSet)
            RdCall.write(ctx, buffer, value._getUpdateCount)
            RdCall.write(ctx, buffer, value._cancel)
            RdSignal.write(ctx, buffer, value._close)
            RdSignal.write(ctx, buffer, value._setMaxRows)
            RdSignal.write(ctx, buffer, value._setMaxFieldSize)
            RdSignal.write(ctx, buffer, value._setFetchSize)
            RdSignal.write(ctx, buffer, value._setFetchDirection)
            RdSignal.write(ctx, buffer, value._setQueryTimeout)
            buffer.writeInt(value.id)
            
            
            // The unknown bytes are written last, after every known field, so the unparsed tail
            // stays at the end of the encoding.
            buffer.writeByteArrayRaw(value.unknownBytes)
        }
    }

    /**
     * Builds each endpoint with marshallers matching its type parameters. Results of execute and
     * getNextResult go through AbstractPolymorphic, so any RdExecutionResult subtype keeps its
     * type. Requests without an argument use Void, and the five setter signals carry an Int.
     */
    constructor(
        id : Int,
        unknownId: RdId,
        unknownBytes : ByteArray
    ) : this(
        RdCall(FrameworkMarshallers.String, AbstractPolymorphic(RdExecutionResult)),
        RdCall(FrameworkMarshallers.String, RdResultSetInitialState),
        RdCall(FrameworkMarshallers.String, FrameworkMarshallers.Int),
        RdCall(stringArraySerializer, RdBatchResult),
        RdCall(FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult)),
        RdCall(FrameworkMarshallers.Void, intNullableSerializer),
        RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.Int),
        RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.Void),
        RdSignal(FrameworkMarshallers.Void),
        RdSignal(FrameworkMarshallers.Int),
        RdSignal(FrameworkMarshallers.Int),
        RdSignal(FrameworkMarshallers.Int),
        RdSignal(FrameworkMarshallers.Int),
        RdSignal(FrameworkMarshallers.Int),
        id,
        unknownId,
        unknownBytes
        
    )
    
    /**
     * Only the base fields are printed; unknownId and unknownBytes are left out of the output.
     */
    override fun print(printer: PrettyPrinter) {
        printer.println("RdStatement_Unknown (")
        printer.indent {
            print("execute = "); _execute.print(printer); println()
            print("executeQuery = "); _executeQuery.print(printer); println()
            print("executeUpdate = "); _executeUpdate.print(printer); println()
            print("executeBatch = "); _executeBatch.print(printer); println()
            print("getNextResult = "); _getNextResult.print(printer); println()
            print("getResultSet = "); _getResultSet.print(printer); println()
            print("getUpdateCount = "); _getUpdateCount.print(printer); println()
            print("cancel = "); _cancel.print(printer); println()
            print("close = "); _close.print(printer); println()
            print("setMaxRows = "); _setMaxRows.print(printer); println()
            print("setMaxFieldSize = "); _setMaxFieldSize.print(printer); println()
            print("setFetchSize = "); _setFetchSize.print(printer); println()
            print("setFetchDirection = "); _setFetchDirection.print(printer); println()
            print("setQueryTimeout = "); _setQueryTimeout.print(printer); println()
            print("id = "); id.print(printer); println()
        }
        printer.print(")")
    }

    /**
     * Each call and signal is deep-cloned, while id, unknownId and the unknownBytes array
     * reference are passed through as they are, so the clone and the original share one byte
     * array.
     */
    override fun deepClone(): RdStatement_Unknown   {
        return RdStatement_Unknown(
            _execute.deepClonePolymorphic(),
            _executeQuery.deepClonePolymorphic(),
            _executeUpdate.deepClonePolymorphic(),
            _executeBatch.deepClonePolymorphic(),
            _getNextResult.deepClonePolymorphic(),
            _getResultSet.deepClonePolymorphic(),
            _getUpdateCount.deepClonePolymorphic(),
            _cancel.deepClonePolymorphic(),
            _close.deepClonePolymorphic(),
            _setMaxRows.deepClonePolymorphic(),
            _setMaxFieldSize.deepClonePolymorphic(),
            _setFetchSize.deepClonePolymorphic(),
            _setFetchDirection.deepClonePolymorphic(),
            _setQueryTimeout.deepClonePolymorphic(),
            id,
            unknownId,
            unknownBytes
        )
    }
}
