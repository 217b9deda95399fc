/*
 * Models a remote statement with parameters as a bundle of rd endpoints and an integer id, all
 * handed to RdStatementWithParams. Each RdCall is a request/response endpoint with its own
 * argument and result serializers, and each RdSignal is a one-way endpoint with a payload
 * serializer. The companion object marshals the whole bundle in a fixed order: the rd identity
 * first, then the twenty endpoints, then the id. read must consume exactly what write produces, so
 * any reordering or serializer change must be made on both sides and in the public constructor.
 * deepClone and print walk the same list of endpoints.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.writeArray
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * The private constructor takes endpoints that already exist, so read and deepClone can pass in
 * deserialized or cloned instances instead of building fresh ones.
 */
class RdCallableStatement private constructor(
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
) : RdStatementWithParams(_executePrepared, _executePreparedQuery, _executePreparedUpdate, _getParameterMetadata, _getOutValues, _createParameters, _execute, _executeQuery, _executeUpdate, _executeBatch, _getNextResult, _getResultSet, _getUpdateCount, _cancel, _close, _setMaxRows, _setMaxFieldSize, _setFetchSize, _setFetchDirection, _setQueryTimeout, id) {
    
    /**
     * Builds fresh endpoints for a new statement. The pattern is FrameworkMarshallers.Void for
     * Unit arguments and String for SQL text arguments. Results that vary by subclass, such as
     * RdExecutionResult, go through AbstractPolymorphic. getResultSet answers a nullable Int, and
     * getOutValues answers a list whose entries may be null.
     */
    constructor(id: Int) : this(/* executePrepared */RdCall<Unit, RdExecutionResult>(FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult)), /* executePreparedQuery */RdCall<Unit, RdResultSetInitialState>(FrameworkMarshallers.Void, RdResultSetInitialState), /* executePreparedUpdate */RdCall<Unit, Int>(FrameworkMarshallers.Void, FrameworkMarshallers.Int), /* getParameterMetadata */RdCall<Unit, List<RdStatementParameterMetadata>>(FrameworkMarshallers.Void, __RdStatementParameterMetadataListSerializer), /* getOutValues */RdCall<Unit, List<RdGetValueResponse?>>(FrameworkMarshallers.Void, __RdGetValueResponseNullableListSerializer), /* createParameters */RdSignal<List<RdStatementParameterInitialState>>(__RdStatementParameterInitialStateListSerializer), /* execute */RdCall<String, RdExecutionResult>(FrameworkMarshallers.String, AbstractPolymorphic(RdExecutionResult)), /* executeQuery */RdCall<String, RdResultSetInitialState>(FrameworkMarshallers.String, RdResultSetInitialState), /* executeUpdate */RdCall<String, Int>(FrameworkMarshallers.String, FrameworkMarshallers.Int), /* executeBatch */RdCall<Array<String>, RdBatchResult>(__StringArraySerializer, RdBatchResult), /* getNextResult */RdCall<Unit, RdExecutionResult>(FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult)), /* getResultSet */RdCall<Unit, Int?>(FrameworkMarshallers.Void, __IntNullableSerializer), /* getUpdateCount */RdCall<Unit, Int>(FrameworkMarshallers.Void, FrameworkMarshallers.Int), /* cancel */RdCall<Unit, Unit>(FrameworkMarshallers.Void, FrameworkMarshallers.Void), /* close */RdSignal<Unit>(FrameworkMarshallers.Void), /* setMaxRows */RdSignal<Int>(FrameworkMarshallers.Int), /* setMaxFieldSize */RdSignal<Int>(FrameworkMarshallers.Int), /* setFetchSize */RdSignal<Int>(FrameworkMarshallers.Int), /* setFetchDirection */RdSignal<Int>(FrameworkMarshallers.Int), /* setQueryTimeout */RdSignal<Int>(FrameworkMarshallers.Int), id)
    
    /**
     * Writes a nested, human-readable dump with one "name = value" line per endpoint, in the same
     * order the marshaller uses, followed by the id.
     */
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdCallableStatement (")
        // Inside the indent block the printer is the receiver, so the bare print and println calls
        // go to printer at the deeper indentation.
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
            // id is a plain Int, so it is printed through the rd print extension rather than an
            // endpoint's own print method.
            print("id = "); id.print(printer); println()
        }
        // The closing parenthesis is printed after the indent block ends, so it lines up with the
        // opening "RdCallableStatement (" line.
        printer.print(")")
    }
    
    /**
     * Clones every endpoint with deepClonePolymorphic and copies id unchanged. Unlike read, no
     * withId call is made here, so the clone does not receive an rd identity from this method.
     */
    override fun deepClone(): RdCallableStatement   {
        return RdCallableStatement(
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
    //companion
    
    companion object : IMarshaller<RdCallableStatement> {
        /**
         * Reports the concrete class this marshaller handles.
         */
        override val _type: KClass<RdCallableStatement> = RdCallableStatement::class
        
        /**
         * These serializers are built once and shared by the public constructor and read, so both
         * sides encode these payloads the same way.
         */
        private val __RdStatementParameterMetadataListSerializer = RdStatementParameterMetadata.list()
        /**
         * Each list element is decoded polymorphically, and nullable() lets an element be null.
         * For example, a two-element list can hold one response and one null.
         */
        private val __RdGetValueResponseNullableListSerializer = AbstractPolymorphic(RdGetValueResponse).nullable().list()
        private val __RdStatementParameterInitialStateListSerializer = RdStatementParameterInitialState.list()
        /**
         * Encodes a String array for executeBatch. read first takes an Int count and then reads
         * that many strings in order, so the write side must produce the same layout.
         */
        private val __StringArraySerializer = object : ISerializer<Array<String>> {
            override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): Array<String> {
                // The count comes straight from the buffer, so it is checked before any
                // allocation.
                val size = buffer.readInt()
                // A negative count stops decoding with an exception that names the bad length, so
                // no array is allocated.
                if (size < 0) throw NullPointerException("Length of array is negative: $size")
                // The array starts full of nulls, but the loop below fills every slot before the
                // array is returned. A non-null array therefore only escapes if all reads succeed.
                @Suppress("UNCHECKED_CAST")
                val array = arrayOfNulls<String>(size) as Array<String>
                // With a count of 3, this reads three strings into indices 0, 1 and 2. A count of
                // 0 skips the loop and returns an empty array.
                for (i in array.indices) {
                    array[i] = FrameworkMarshallers.String.read(ctx, buffer)
                }
                return array
            }
            
            override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: Array<String>) {
                // writeArray handles the length prefix and calls the lambda once per element,
                // encoding each string with the same String marshaller that read uses.
                buffer.writeArray(value) { FrameworkMarshallers.String.write(ctx, buffer, it) }
            }
            
        }
        /**
         * Lets getResultSet answer either an Int or null.
         */
        private val __IntNullableSerializer = FrameworkMarshallers.Int.nullable()
        
        
        /**
         * Decodes a statement in exactly the order write encoded it: rd identity, then the
         * endpoints, then id. Each endpoint is read with the same serializers the public
         * constructor assigns, since a mismatch would misinterpret the bytes that follow.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdCallableStatement {
            val _id = RdId.read(buffer)
            
            // RdCall.read receives the argument and result serializers here because the buffer
            // holds only the endpoint itself, not its payload types.
            val _executePrepared = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult))
            val _executePreparedQuery = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, RdResultSetInitialState)
            val _executePreparedUpdate = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Int)
            val _getParameterMetadata = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, __RdStatementParameterMetadataListSerializer)
            val _getOutValues = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, __RdGetValueResponseNullableListSerializer)
            // createParameters is a signal, not a call, so it needs only a payload serializer. It
            // sits in the same position write gives it.
            val _createParameters = RdSignal.read(ctx, buffer, __RdStatementParameterInitialStateListSerializer)
            val _execute = RdCall.read(ctx, buffer, FrameworkMarshallers.String, AbstractPolymorphic(RdExecutionResult))
            val _executeQuery = RdCall.read(ctx, buffer, FrameworkMarshallers.String, RdResultSetInitialState)
            val _executeUpdate = RdCall.read(ctx, buffer, FrameworkMarshallers.String, FrameworkMarshallers.Int)
            // executeBatch uses the custom String array serializer defined above as its argument
            // serializer.
            val _executeBatch = RdCall.read(ctx, buffer, __StringArraySerializer, RdBatchResult)
            val _getNextResult = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult))
            val _getResultSet = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, __IntNullableSerializer)
            val _getUpdateCount = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Int)
            // cancel carries no data either way, so Void is used for both the argument and the
            // result.
            val _cancel = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
            // close and the five setters that follow are one-way signals; the setters carry an Int
            // and close carries nothing.
            val _close = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _setMaxRows = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setMaxFieldSize = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setFetchSize = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setFetchDirection = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setQueryTimeout = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            // id is the last value in the buffer, matching the final writeInt in write.
            val id = buffer.readInt()
            // withId gives the rebuilt statement the identity read at the start, so it binds to
            // the same remote entity as the sender's copy.
            return RdCallableStatement(_executePrepared, _executePreparedQuery, _executePreparedUpdate, _getParameterMetadata, _getOutValues, _createParameters, _execute, _executeQuery, _executeUpdate, _executeBatch, _getNextResult, _getResultSet, _getUpdateCount, _cancel, _close, _setMaxRows, _setMaxFieldSize, _setFetchSize, _setFetchDirection, _setQueryTimeout, id).withId(_id)
        }
        
        
        /**
         * Encodes a statement as the rd identity, then each endpoint in declaration order, then
         * the id. read depends on this exact order.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdCallableStatement) {
            // The identity goes first because read takes it before any endpoint.
            value.rdid.write(buffer)
            
            RdCall.write(ctx, buffer, value._executePrepared)
            RdCall.write(ctx, buffer, value._executePreparedQuery)
            RdCall.write(ctx, buffer, value._executePreparedUpdate)
            RdCall.write(ctx, buffer, value._getParameterMetadata)
            RdCall.write(ctx, buffer, value._getOutValues)
            // The createParameters signal is written between getOutValues and execute, and read
            // expects it at that same position.
            RdSignal.write(ctx, buffer, value._createParameters)
            RdCall.write(ctx, buffer, value._execute)
            RdCall.write(ctx, buffer, value._executeQuery)
            RdCall.write(ctx, buffer, value._executeUpdate)
            RdCall.write(ctx, buffer, value._executeBatch)
            RdCall.write(ctx, buffer, value._getNextResult)
            RdCall.write(ctx, buffer, value._getResultSet)
            RdCall.write(ctx, buffer, value._getUpdateCount)
            RdCall.write(ctx, buffer, value._cancel)
            // From close onward every entry is a signal, written with RdSignal.write in the same
            // order read uses.
            RdSignal.write(ctx, buffer, value._close)
            RdSignal.write(ctx, buffer, value._setMaxRows)
            RdSignal.write(ctx, buffer, value._setMaxFieldSize)
            RdSignal.write(ctx, buffer, value._setFetchSize)
            RdSignal.write(ctx, buffer, value._setFetchDirection)
            RdSignal.write(ctx, buffer, value._setQueryTimeout)
            // The id is written as a raw Int after all endpoints, where read's readInt expects it.
            buffer.writeInt(value.id)
        }
        
        
    }
}
