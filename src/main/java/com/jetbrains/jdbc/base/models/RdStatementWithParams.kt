/*
 * Defines an abstract rd-framework model for a statement that carries parameters, adding six
 * remote endpoints to those of RdStatement: prepared execution in three forms, parameter metadata,
 * output values and parameter creation. The companion rebuilds an instance whose concrete subtype
 * this side does not know. It reads the RdId, then every call and signal in a fixed order (this
 * class's six first, then the inherited ones), then an Int id, and keeps the remaining bytes raw.
 * The constructor hands the inherited endpoints to the superclass and registers its own six as
 * bindable children. Public properties expose them through the read-only IRdCall and ISignal
 * interfaces.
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
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.reactive.ISignal

abstract class RdStatementWithParams : RdStatement {
    //companion
    
    companion object : IAbstractDeclaration<RdStatementWithParams> {
        /**
         * Reads happen strictly in the order the writer emitted the fields, so reordering any line
         * here would misread every field after it; size is the byte length of the whole object,
         * counted from its start.
         */
        override fun readUnknownInstance(ctx: SerializationCtx, buffer: AbstractBuffer, unknownId: RdId, size: Int): RdStatementWithParams  {
            // The start position is kept so the unread tail can be measured once all known fields
            // have been consumed.
            val objectStartPosition = buffer.position
            val _id = RdId.read(buffer)
            // AbstractPolymorphic lets the result be read as whatever subtype of RdExecutionResult
            // was written.
            val _executePrepared = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult))
            val _executePreparedQuery = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, RdResultSetInitialState)
            val _executePreparedUpdate = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Int)
            val _getParameterMetadata = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, __RdStatementParameterMetadataListSerializer)
            val _getOutValues = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, __RdGetValueResponseNullableListSerializer)
            val _createParameters = RdSignal.read(ctx, buffer, __RdStatementParameterInitialStateListSerializer)
            // From here on the endpoints belong to RdStatement, in the same order as its
            // constructor parameters.
            val _execute = RdCall.read(ctx, buffer, FrameworkMarshallers.String, AbstractPolymorphic(RdExecutionResult))
            val _executeQuery = RdCall.read(ctx, buffer, FrameworkMarshallers.String, RdResultSetInitialState)
            val _executeUpdate = RdCall.read(ctx, buffer, FrameworkMarshallers.String, FrameworkMarshallers.Int)
            val _executeBatch = RdCall.read(ctx, buffer, __StringArraySerializer, RdBatchResult)
            val _getNextResult = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult))
            // The result set reply is an Int that may be null.
            val _getResultSet = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, __IntNullableSerializer)
            val _getUpdateCount = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Int)
            val _cancel = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
            val _close = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _setMaxRows = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setMaxFieldSize = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setFetchSize = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setFetchDirection = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setQueryTimeout = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            // This integer id is separate from the RdId read at the start.
            val id = buffer.readInt()
            // The bytes left over belong to the unknown subtype and are kept raw so the object can
            // be passed on whole.
            val unknownBytes = ByteArray(objectStartPosition + size - buffer.position)
            // For example, an object starting at position 100 with size 80, read up to position
            // 150, leaves 30 raw bytes.
            buffer.readByteArrayRaw(unknownBytes)
            // withId attaches the RdId read first, so the rebuilt object keeps the identity it had
            // on the wire.
            return RdStatementWithParams_Unknown(_executePrepared, _executePreparedQuery, _executePreparedUpdate, _getParameterMetadata, _getOutValues, _createParameters, _execute, _executeQuery, _executeUpdate, _executeBatch, _getNextResult, _getResultSet, _getUpdateCount, _cancel, _close, _setMaxRows, _setMaxFieldSize, _setFetchSize, _setFetchDirection, _setQueryTimeout, id, unknownId, unknownBytes).withId(_id)
        }
        
        
        /**
         * Composite serializers are built once in the companion and reused on every read.
         */
        private val __RdStatementParameterMetadataListSerializer = RdStatementParameterMetadata.list()
        /**
         * Each list element may be null, and a non-null element may be any subtype of
         * RdGetValueResponse.
         */
        private val __RdGetValueResponseNullableListSerializer = AbstractPolymorphic(RdGetValueResponse).nullable().list()
        private val __RdStatementParameterInitialStateListSerializer = RdStatementParameterInitialState.list()
        /**
         * Batch execution sends its SQL strings as an array rather than a list.
         */
        private val __StringArraySerializer = FrameworkMarshallers.String.array()
        private val __IntNullableSerializer = FrameworkMarshallers.Int.nullable()
    }
    
    
    //fields
    protected val _executePrepared: RdCall<Unit, RdExecutionResult>
    protected val _executePreparedQuery: RdCall<Unit, RdResultSetInitialState>
    protected val _executePreparedUpdate: RdCall<Unit, Int>
    protected val _getParameterMetadata: RdCall<Unit, List<RdStatementParameterMetadata>>
    /**
     * A null entry in the list stands for an output value that has no response.
     */
    protected val _getOutValues: RdCall<Unit, List<RdGetValueResponse?>>
    /**
     * A signal, unlike the calls, only fires its payload and returns no reply.
     */
    protected val _createParameters: RdSignal<List<RdStatementParameterInitialState>>
    
    //methods
    val executePrepared: IRdCall<Unit, RdExecutionResult> get() = _executePrepared
    val executePreparedQuery: IRdCall<Unit, RdResultSetInitialState> get() = _executePreparedQuery
    val executePreparedUpdate: IRdCall<Unit, Int> get() = _executePreparedUpdate
    val getParameterMetadata: IRdCall<Unit, List<RdStatementParameterMetadata>> get() = _getParameterMetadata
    val getOutValues: IRdCall<Unit, List<RdGetValueResponse?>> get() = _getOutValues
    /**
     * Callers get only the interface views, so the concrete RdCall and RdSignal objects stay
     * reachable only from this class and its subclasses.
     */
    val createParameters: ISignal<List<RdStatementParameterInitialState>> get() = _createParameters
    
    //constructor
    constructor(
        _executePrepared: RdCall<Unit, RdExecutionResult>,
        _executePreparedQuery: RdCall<Unit, RdResultSetInitialState>,
        _executePreparedUpdate: RdCall<Unit, Int>,
        _getParameterMetadata: RdCall<Unit, List<RdStatementParameterMetadata>>,
        _getOutValues: RdCall<Unit, List<RdGetValueResponse?>>,
        _createParameters: RdSignal<List<RdStatementParameterInitialState>>,
        _execute: RdCall<String, RdExecutionResult>,
        _executeQuery: RdCall<String, RdResultSetInitialState>,
        _executeUpdate: RdCall<String, Int>,
        _executeBatch: RdCall<Array<String>, RdBatchResult>,
        _getNextResult: RdCall<Unit, RdExecutionResult>,
        _getResultSet: RdCall<Unit, Int?>,
        _getUpdateCount: RdCall<Unit, Int>,
        _cancel: RdCall<Unit, Unit>,
        _close: RdSignal<Unit>,
        _setMaxRows: RdSignal<Int>,
        _setMaxFieldSize: RdSignal<Int>,
        _setFetchSize: RdSignal<Int>,
        _setFetchDirection: RdSignal<Int>,
        _setQueryTimeout: RdSignal<Int>,
        id: Int
    ) : super(_execute, _executeQuery, _executeUpdate, _executeBatch, _getNextResult, _getResultSet, _getUpdateCount, _cancel, _close, _setMaxRows, _setMaxFieldSize, _setFetchSize, _setFetchDirection, _setQueryTimeout, id) {
        // The fields are assigned before registration below, so each name is paired with a
        // non-null endpoint.
        this._executePrepared = _executePrepared
        this._executePreparedQuery = _executePreparedQuery
        this._executePreparedUpdate = _executePreparedUpdate
        this._getParameterMetadata = _getParameterMetadata
        this._getOutValues = _getOutValues
        this._createParameters = _createParameters
        
        // Adding an endpoint under its name makes it a child of this model, so it is bound and
        // unbound with it; an endpoint left out here would never be bound and could not carry
        // traffic.
        bindableChildren.add("executePrepared" to this._executePrepared)
        bindableChildren.add("executePreparedQuery" to this._executePreparedQuery)
        bindableChildren.add("executePreparedUpdate" to this._executePreparedUpdate)
        bindableChildren.add("getParameterMetadata" to this._getParameterMetadata)
        bindableChildren.add("getOutValues" to this._getOutValues)
        bindableChildren.add("createParameters" to this._createParameters)
    }
}
