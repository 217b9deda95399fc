/*
 * Describes a prepared statement as an rd-framework model whose operations are remote endpoints:
 * 13 RdCall request/response pairs and 7 RdSignal one-way messages, plus a plain Int id. The
 * companion marshaller writes the model's RdId, then every endpoint in one fixed sequence, then
 * the id, and reads them back in that same sequence. read and write must stay in lockstep, or
 * every later field is decoded with the wrong serializer. The public constructor builds fresh
 * endpoints from the same serializers that read uses. print and deepClone walk the same fields in
 * the same order.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.array
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * Takes every endpoint and the id and passes them unchanged to RdStatementWithParams. Outside this
 * class, an instance comes from the companion's read or from the secondary constructor, which
 * supplies fresh endpoints.
 */
class RdPreparedStatement private constructor(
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
) : RdStatementWithParams (_executePrepared, _executePreparedQuery, _executePreparedUpdate, _getParameterMetadata, _getOutValues, _createParameters, _execute, _executeQuery, _executeUpdate, _executeBatch, _getNextResult, _getResultSet, _getUpdateCount, _cancel, _close, _setMaxRows, _setMaxFieldSize, _setFetchSize, _setFetchDirection, _setQueryTimeout, id)
 {
    //companion
    
    companion object : IMarshaller<RdPreparedStatement> {
        /**
         * Ties this marshaller to the RdPreparedStatement class, so the marshaller reports which
         * Kotlin type it reads and writes.
         */
        override val _type: KClass<RdPreparedStatement> = RdPreparedStatement::class
        
        /**
         * Silences unchecked-cast warnings for the body of read.
         */
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdPreparedStatement  {
            // The RdId comes first because write emits value.rdid before anything else. It is
            // attached by withId only after the object is built.
            val _id = RdId.read(buffer)
            // The response is wrapped in AbstractPolymorphic, so a subtype of RdExecutionResult is
            // sent with its own type and comes back as that subtype.
            val _executePrepared = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult))
            
            val _executePreparedQuery = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, RdResultSetInitialState)
            
            // Request is Void and response is an Int, so the caller sends nothing and gets one
            // integer back.
            val _executePreparedUpdate = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Int)
            
            // The response is a list of parameter metadata, decoded with the list serializer
            // cached below in the companion.
            val _getParameterMetadata = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, __RdStatementParameterMetadataListSerializer)
            
            // Each list element may be null, and non-null elements are polymorphic
            // RdGetValueResponse values.
            val _getOutValues = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, __RdGetValueResponseNullableListSerializer)
            
            // A signal rather than a call: it sends a list of parameter initial states one way and
            // has no reply.
            val _createParameters = RdSignal.read(ctx, buffer, __RdStatementParameterInitialStateListSerializer)
            
            // Unlike the prepared variants above, this call and the next two take a String
            // request.
            val _execute = RdCall.read(ctx, buffer, FrameworkMarshallers.String, AbstractPolymorphic(RdExecutionResult))
            
            val _executeQuery = RdCall.read(ctx, buffer, FrameworkMarshallers.String, RdResultSetInitialState)
            
            val _executeUpdate = RdCall.read(ctx, buffer, FrameworkMarshallers.String, FrameworkMarshallers.Int)
            
            // The request is a whole Array<String> sent in one call, and the reply is a single
            // RdBatchResult.
            val _executeBatch = RdCall.read(ctx, buffer, __StringArraySerializer, RdBatchResult)
            
            val _getNextResult = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult))
            
            // The response is a nullable Int, so the reply may carry null instead of a number.
            val _getResultSet = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, __IntNullableSerializer)
            
            val _getUpdateCount = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Int)
            
            // Void on both sides: the caller gets only the completion of the call, with no data.
            val _cancel = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
            
            // A one-way signal with no payload.
            val _close = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            
            // This signal and the four after it each carry one Int.
            val _setMaxRows = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            
            val _setMaxFieldSize = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            
            val _setFetchSize = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            
            val _setFetchDirection = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            
            val _setQueryTimeout = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            
            // The plain id is read last to match write, after every endpoint. It is a separate
            // value from the RdId read at the start.
            val id = buffer.readInt()
            // withId is applied after construction and returns the same RdPreparedStatement.
            return RdPreparedStatement(_executePrepared, _executePreparedQuery, _executePreparedUpdate, _getParameterMetadata, _getOutValues, _createParameters, _execute, _executeQuery, _executeUpdate, _executeBatch, _getNextResult, _getResultSet, _getUpdateCount, _cancel, _close, _setMaxRows, _setMaxFieldSize, _setFetchSize, _setFetchDirection, _setQueryTimeout, id).withId(_id)
        }
        
        
        /**
         * Must emit fields in exactly the order read consumes them. Adding, removing or moving a
         * line here needs the same change in read.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdPreparedStatement)  {
            value.rdid.write(buffer)
            // Each endpoint is written through RdCall.write or RdSignal.write, matching the read
            // call used for that position.
            RdCall.write(ctx, buffer, value._executePrepared)
            RdCall.write(ctx, buffer, value._executePreparedQuery)
            RdCall.write(ctx, buffer, value._executePreparedUpdate)
            RdCall.write(ctx, buffer, value._getParameterMetadata)
            RdCall.write(ctx, buffer, value._getOutValues)
            RdSignal.write(ctx, buffer, value._createParameters)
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
            // Written last, as a raw int, mirroring buffer.readInt() at the end of read.
            buffer.writeInt(value.id)
        }
        
        
        /**
         * Serializers are cached in the companion so read and the secondary constructor share one
         * instance per wire type rather than building new ones on every use.
         */
        private val __RdStatementParameterMetadataListSerializer = RdStatementParameterMetadata.list()
        
        /**
         * nullable() is applied before list(), giving a list whose individual entries may be null,
         * not a list that may itself be null.
         */
        private val __RdGetValueResponseNullableListSerializer = AbstractPolymorphic(RdGetValueResponse).nullable().list()
        
        private val __RdStatementParameterInitialStateListSerializer = RdStatementParameterInitialState.list()
        
        /**
         * Marshals Array<String> by applying array() to the String marshaller, for the batch
         * request.
         */
        private val __StringArraySerializer = FrameworkMarshallers.String.array()
        
        /**
         * Lets the getResultSet reply be either an Int or null.
         */
        private val __IntNullableSerializer = FrameworkMarshallers.Int.nullable()
    }
    //secondary constructor
    constructor(
        id: Int
    ) : this(
        RdCall(FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult)),
        RdCall(FrameworkMarshallers.Void, RdResultSetInitialState),
        RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.Int),
        RdCall(FrameworkMarshallers.Void, __RdStatementParameterMetadataListSerializer),
        RdCall(FrameworkMarshallers.Void, __RdGetValueResponseNullableListSerializer),
        RdSignal(__RdStatementParameterInitialStateListSerializer),
        RdCall(FrameworkMarshallers.String, AbstractPolymorphic(RdExecutionResult)),
        RdCall(FrameworkMarshallers.String, RdResultSetInitialState),
        RdCall(FrameworkMarshallers.String, FrameworkMarshallers.Int),
        RdCall(__StringArraySerializer, RdBatchResult),
        RdCall(FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult)),
        RdCall(FrameworkMarshallers.Void, __IntNullableSerializer),
        RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.Int),
        RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.Void),
        RdSignal(FrameworkMarshallers.Void),
        RdSignal(FrameworkMarshallers.Int),
        RdSignal(FrameworkMarshallers.Int),
        RdSignal(FrameworkMarshallers.Int),
        RdSignal(FrameworkMarshallers.Int),
        RdSignal(FrameworkMarshallers.Int),
        id
    )
    
    
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        // The opening line names the type; the closing ")" is printed after the indented block.
        printer.println("RdPreparedStatement (")
        // Inside indent, each field prints as "name = value" on its own line, in the same order as
        // the wire format.
        printer.indent {
            print("executePrepared = "); _executePrepared.print(printer); println()
            print("executePreparedQuery = "); _executePreparedQuery.print(printer); println()
            print("executePreparedUpdate = "); _executePreparedUpdate.print(printer); println()
            print("getParameterMetadata = "); _getParameterMetadata.print(printer); println()
            print("getOutValues = "); _getOutValues.print(printer); println()
            print("createParameters = "); _createParameters.print(printer); println()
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
            // The id is an Int, printed through the PrettyPrinter print extension.
            print("id = "); id.print(printer); println()
        }
        // Uses print, not println, so the closing parenthesis ends without a newline and the
        // caller decides what follows.
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): RdPreparedStatement   {
        // Each endpoint is cloned with deepClonePolymorphic and the id is copied as is. The clone
        // is built through the private constructor without withId, so it does not receive this
        // object's RdId.
        return RdPreparedStatement(
            _executePrepared.deepClonePolymorphic(),
            _executePreparedQuery.deepClonePolymorphic(),
            _executePreparedUpdate.deepClonePolymorphic(),
            _getParameterMetadata.deepClonePolymorphic(),
            _getOutValues.deepClonePolymorphic(),
            _createParameters.deepClonePolymorphic(),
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
            id
        )
    }
}
