/*
 * Holds a statement-with-parameters model whose wire form carries an extra unknownId and a tail of
 * raw bytes that the known fields do not describe, keeping both so the value can be written out
 * again. The short constructor builds all twenty calls and signals from serializers kept in the
 * companion, then passes them to the primary constructor and on to RdStatementWithParams. The
 * companion acts as the marshaller: write emits the rdid, the entities in constructor order, the
 * id and then the raw bytes, while read always throws. Because of this, instances come from a
 * constructor, never from this marshaller.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.list
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.writeArray
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

// Unknown instance implementation (uses custom serializers)
class RdStatementWithParams_Unknown (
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
  id: Int,
  override val unknownId: RdId,
  val unknownBytes: ByteArray
) : RdStatementWithParams (
  _executePrepared,
  _executePreparedQuery,
  _executePreparedUpdate,
  _getParameterMetadata,
  _getOutValues,
  _createParameters,
  _execute,
  _executeQuery,
  _executeUpdate,
  _executeBatch,
  _getNextResult,
  _getResultSet,
  _getUpdateCount,
  _cancel,
  _close,
  _setMaxRows,
  _setMaxFieldSize,
  _setFetchSize,
  _setFetchDirection,
  _setQueryTimeout,
  id
), IUnknownInstance {
  /**
   * Builds each call and signal with the serializers for its declared key and value types.
   * Arguments are positional, so their order must match the primary constructor exactly. Three
   * Int-valued calls and five Int signals are easy to swap unnoticed.
   */
  constructor(
    id: Int,
    unknownId: RdId,
    unknownBytes: ByteArray
  ) : this(
    RdCall<Unit, RdExecutionResult>(FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult)),
    RdCall<Unit, RdResultSetInitialState>(FrameworkMarshallers.Void, RdResultSetInitialState),
    RdCall<Unit, Int>(FrameworkMarshallers.Void, FrameworkMarshallers.Int),
    RdCall<Unit, List<RdStatementParameterMetadata>>(FrameworkMarshallers.Void, __RdStatementParameterMetadataListSerializer),
    RdCall<Unit, List<RdGetValueResponse?>>(FrameworkMarshallers.Void, __RdGetValueResponseNullableListSerializer),
    RdSignal<List<RdStatementParameterInitialState>>(__RdStatementParameterInitialStateListSerializer),
    RdCall<String, RdExecutionResult>(FrameworkMarshallers.String, AbstractPolymorphic(RdExecutionResult)),
    RdCall<String, RdResultSetInitialState>(FrameworkMarshallers.String, RdResultSetInitialState),
    RdCall<String, Int>(FrameworkMarshallers.String, FrameworkMarshallers.Int),
    RdCall<Array<String>, RdBatchResult>(__StringArraySerializer, RdBatchResult),
    RdCall<Unit, RdExecutionResult>(FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult)),
    RdCall<Unit, Int?>(FrameworkMarshallers.Void, __IntNullableSerializer),
    RdCall<Unit, Int>(FrameworkMarshallers.Void, FrameworkMarshallers.Int),
    RdCall<Unit, Unit>(FrameworkMarshallers.Void, FrameworkMarshallers.Void),
    RdSignal<Unit>(FrameworkMarshallers.Void),
    RdSignal<Int>(FrameworkMarshallers.Int),
    RdSignal<Int>(FrameworkMarshallers.Int),
    RdSignal<Int>(FrameworkMarshallers.Int),
    RdSignal<Int>(FrameworkMarshallers.Int),
    RdSignal<Int>(FrameworkMarshallers.Int),
    id,
    unknownId,
    unknownBytes
  )
  
  /**
   * Each call and signal is printed under its property name inside one indented block, followed by
   * id; unknownId and unknownBytes never appear in this output.
   */
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdStatementWithParams_Unknown (")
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
      // The Int id goes through the rd print extension, so it is formatted the same way as the
      // entities above.
      print("id = "); id.print(printer); println()
    }
    // The closing parenthesis goes outside the indent block, so it lines up with the opening line.
    printer.print(")")
  }
  /**
   * Every call and signal is cloned through deepClonePolymorphic, so the copy gets its own
   * reactive entities, while id, unknownId and unknownBytes are passed through as they are.
   */
  override fun deepClone(): RdStatementWithParams_Unknown   {
    // unknownBytes is handed over as the same array reference, so the clone and the original share
    // one ByteArray and a change to either shows in both.
    return RdStatementWithParams_Unknown(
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
      id,
      unknownId,
      unknownBytes
    )
  }
  
  companion object : IMarshaller<RdStatementWithParams_Unknown> {
    /**
     * _type reports this exact class, so the marshaller matches only RdStatementWithParams_Unknown
     * and not the base type.
     */
    override val _type: KClass<RdStatementWithParams_Unknown> = RdStatementWithParams_Unknown::class
    
    /**
     * Deserializing through this companion always fails, so a value of this class reaches code
     * only through one of the two constructors.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdStatementWithParams_Unknown  {
      throw NotImplementedError("Unknown instances should not be read via serializer")
    }
    
    /**
     * The layout is the rdid, then the 20 entities in primary-constructor order (13 calls and 7
     * signals), then id, then the raw tail. Any reader must consume them in exactly this order,
     * because nothing in the stream names the fields.
     */
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdStatementWithParams_Unknown)  {
      // The value's rdid leads the record, ahead of every entity.
      value.rdid.write(buffer)
      RdCall.write(ctx, buffer, value._executePrepared)
      RdCall.write(ctx, buffer, value._executePreparedQuery)
      RdCall.write(ctx, buffer, value._executePreparedUpdate)
      RdCall.write(ctx, buffer, value._getParameterMetadata)
      RdCall.write(ctx, buffer, value._getOutValues)
      // createParameters is a signal in the middle of the calls, so it goes through
      // RdSignal.write, not RdCall.write; mixing the two up would shift the layout for everything
      // after it.
      RdSignal.write(ctx, buffer, value._createParameters)
      RdCall.write(ctx, buffer, value._execute)
      RdCall.write(ctx, buffer, value._executeQuery)
      RdCall.write(ctx, buffer, value._executeUpdate)
      RdCall.write(ctx, buffer, value._executeBatch)
      RdCall.write(ctx, buffer, value._getNextResult)
      RdCall.write(ctx, buffer, value._getResultSet)
      RdCall.write(ctx, buffer, value._getUpdateCount)
      RdCall.write(ctx, buffer, value._cancel)
      // From close onward, all seven entities written here are signals.
      RdSignal.write(ctx, buffer, value._close)
      RdSignal.write(ctx, buffer, value._setMaxRows)
      RdSignal.write(ctx, buffer, value._setMaxFieldSize)
      RdSignal.write(ctx, buffer, value._setFetchSize)
      RdSignal.write(ctx, buffer, value._setFetchDirection)
      RdSignal.write(ctx, buffer, value._setQueryTimeout)
      // id follows the last entity as a plain Int, matching the Int passed to the base
      // constructor.
      buffer.writeInt(value.id)
      // The unknown bytes are appended last and as they stand, so no known field can come after
      // them in the stream.
      buffer.writeByteArrayRaw(value.unknownBytes)
    }
    
    /**
     * This list serializer carries the value type of getParameterMetadata, one
     * RdStatementParameterMetadata per element.
     */
    private val __RdStatementParameterMetadataListSerializer = RdStatementParameterMetadata.list()
    
    /**
     * Each element goes through AbstractPolymorphic, so subclasses of RdGetValueResponse keep
     * their concrete type, and nullable() lets a single entry be null. For example, [r1, null]
     * writes two slots, and the second is marked absent.
     */
    private val __RdGetValueResponseNullableListSerializer = AbstractPolymorphic(RdGetValueResponse).nullable().list()
    
    /**
     * This serializer carries the payload of the createParameters signal, a list of
     * RdStatementParameterInitialState.
     */
    private val __RdStatementParameterInitialStateListSerializer = RdStatementParameterInitialState.list()
    
    /**
     * This is the request serializer for executeBatch: an Int count followed by that many strings,
     * each using the framework String marshaller.
     */
    private val __StringArraySerializer = object : ISerializer<Array<String>> {
      // writeArray writes the array length and then runs the lambda once per element, which
      // produces the count-then-items shape that read expects.
      override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: Array<String>) = buffer.writeArray(value) { FrameworkMarshallers.String.write(ctx, buffer, it) }
      
      override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): Array<String> {
        // The count is read first, so it must be the same Int that writeArray put before the
        // elements.
        val len = buffer.readInt()
        // A negative count is rejected before Array(len) is allocated, giving a message with the
        // bad length.
        if (len < 0) throw NullPointerException("Length of array is negative: ${len}")
        // The strings are read in order, so a count of 2 reads two strings, and a count of 0
        // returns an empty array without reading any more of the buffer.
        return Array(len) {FrameworkMarshallers.String.read(ctx, buffer)}
      }
    }
    
    /**
     * The result of getResultSet may be absent, so Int is wrapped with nullable() and a null can
     * travel in place of a number.
     */
    private val __IntNullableSerializer = FrameworkMarshallers.Int.nullable()
  }
}
