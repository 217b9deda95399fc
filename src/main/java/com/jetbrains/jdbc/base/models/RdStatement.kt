/*
 * Describes a remote statement as a set of rd protocol endpoints: request-reply calls for running
 * SQL and fetching results, and signals for closing and for setting limits such as max rows or
 * query timeout. Subclasses supply the concrete endpoints. The companion rebuilds a statement of
 * an unrecognised subtype by reading every endpoint in constructor order and keeping any trailing
 * bytes. At construction both init blocks run, so cancel is flagged async and all fourteen
 * endpoints are registered as bindable children before the statement is bound.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IAbstractDeclaration
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.array
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.reactive.ISignal

/**
 * The Int id is a plain field stored next to the endpoints and is distinct from the RdId that the
 * statement itself carries.
 */
abstract class RdStatement (
    protected val _execute : RdCall<String, RdExecutionResult>,
    protected val _executeQuery : RdCall<String, RdResultSetInitialState>,
    protected val _executeUpdate : RdCall<String, Int>,
    protected val _executeBatch : RdCall<Array<String>, RdBatchResult>,
    protected val _getNextResult : RdCall<Unit, RdExecutionResult>,
    protected val _getResultSet : RdCall<Unit, Int?>,
    protected val _getUpdateCount : RdCall<Unit, Int>,
    protected val _cancel : RdCall<Unit, Unit>,
    protected val _close : RdSignal<Unit>,
    protected val _setMaxRows : RdSignal<Int>,
    protected val _setMaxFieldSize : RdSignal<Int>,
    protected val _setFetchSize : RdSignal<Int>,
    protected val _setFetchDirection : RdSignal<Int>,
    protected val _setQueryTimeout : RdSignal<Int>,
    val id : Int
) : RdBindableBase() {
    //companion
    
    companion object : IAbstractDeclaration<RdStatement> {
        /**
         * Reads the statement's own RdId first, then each endpoint with marshallers matching its
         * declared types, in exactly the constructor's field order, and the Int id last; changing
         * that order misreads every field after it.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): RdStatement  {
            val objectStartPosition = buffer.position
            val __RdIdResult = RdId.read(buffer)
            // AbstractPolymorphic resolves the concrete RdExecutionResult subtype from the stream
            // instead of fixing it here; getNextResult below is read the same way.
            val _execute_v = RdCall.read(ctx, buffer, FrameworkMarshallers.String, AbstractPolymorphic(RdExecutionResult))
            val _executeQuery_v = RdCall.read(ctx, buffer, FrameworkMarshallers.String, RdResultSetInitialState)
            val _executeUpdate_v = RdCall.read(ctx, buffer, FrameworkMarshallers.String, FrameworkMarshallers.Int)
            val _executeBatch_v = RdCall.read(ctx, buffer, __StringArraySerializer, RdBatchResult)
            val _getNextResult_v = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult))
            val _getResultSet_v = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, __IntNullableSerializer)
            val _getUpdateCount_v = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Int)
            val _cancel_v = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
            val _close_v = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _setMaxRows_v = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setMaxFieldSize_v = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setFetchSize_v = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setFetchDirection_v = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setQueryTimeout_v = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val id_v = buffer.readInt()
            // Whatever the known fields did not consume is kept raw, so subtype data is not lost.
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            // The size is counted from objectStartPosition, so an object starting at 100 with size
            // 80 whose known fields end at 160 leaves 20 raw bytes; if the known fields reach the
            // end exactly, the array is empty.
            buffer.readByteArrayRaw(unknownBytes)
            // withId attaches the RdId read at the start, so the rebuilt statement keeps the
            // sender's identity.
            return RdStatement_Unknown(_execute_v, _executeQuery_v, _executeUpdate_v, _executeBatch_v, _getNextResult_v, _getResultSet_v, _getUpdateCount_v, _cancel_v, _close_v, _setMaxRows_v, _setMaxFieldSize_v, _setFetchSize_v, _setFetchDirection_v, _setQueryTimeout_v, id_v, unknownId, unknownBytes).withId(__RdIdResult)
        }
        
        
        /**
         * Built once and reused by every readUnknownInstance call, for the executeBatch argument
         * and the getResultSet reply.
         */
        private val __StringArraySerializer = FrameworkMarshallers.String.array()
        private val __IntNullableSerializer = FrameworkMarshallers.Int.nullable()
    }
    //fields
    val execute: IRdCall<String, RdExecutionResult> get() = _execute
    /**
     * These read-only views expose the endpoints only through IRdCall and ISignal, so callers
     * cannot reach the concrete RdCall or RdSignal.
     */
    val executeQuery: IRdCall<String, RdResultSetInitialState> get() = _executeQuery
    val executeUpdate: IRdCall<String, Int> get() = _executeUpdate
    val executeBatch: IRdCall<Array<String>, RdBatchResult> get() = _executeBatch
    val getNextResult: IRdCall<Unit, RdExecutionResult> get() = _getNextResult
    val getResultSet: IRdCall<Unit, Int?> get() = _getResultSet
    val getUpdateCount: IRdCall<Unit, Int> get() = _getUpdateCount
    val cancel: IRdCall<Unit, Unit> get() = _cancel
    val close: ISignal<Unit> get() = _close
    val setMaxRows: ISignal<Int> get() = _setMaxRows
    val setMaxFieldSize: ISignal<Int> get() = _setMaxFieldSize
    val setFetchSize: ISignal<Int> get() = _setFetchSize
    val setFetchDirection: ISignal<Int> get() = _setFetchDirection
    val setQueryTimeout: ISignal<Int> get() = _setQueryTimeout
    //initializer
    init {
        // Only cancel is marked async, which lets it be invoked from threads other than the
        // protocol's own, so a cancel can be sent while other work on the statement is pending.
        _cancel.async = true
    }
    
    init {
        // The names key each child when the statement is bound, so both sides must use the same
        // strings; an endpoint left out of this list is not bound with the statement.
        bindableChildren.add("execute" to _execute)
        bindableChildren.add("executeQuery" to _executeQuery)
        bindableChildren.add("executeUpdate" to _executeUpdate)
        bindableChildren.add("executeBatch" to _executeBatch)
        bindableChildren.add("getNextResult" to _getNextResult)
        bindableChildren.add("getResultSet" to _getResultSet)
        bindableChildren.add("getUpdateCount" to _getUpdateCount)
        bindableChildren.add("cancel" to _cancel)
        bindableChildren.add("close" to _close)
        bindableChildren.add("setMaxRows" to _setMaxRows)
        bindableChildren.add("setMaxFieldSize" to _setMaxFieldSize)
        bindableChildren.add("setFetchSize" to _setFetchSize)
        bindableChildren.add("setFetchDirection" to _setFetchDirection)
        bindableChildren.add("setQueryTimeout" to _setQueryTimeout)
    }
}
