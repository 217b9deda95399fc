/*
 * Defines a statement model whose remote operations travel as RdCall request/response endpoints
 * and RdSignal one-way endpoints, together with an integer id. The companion marshaller writes the
 * protocol RdId first, then fourteen endpoints in a fixed order, then the integer id, and read
 * consumes them in that same order. The public constructor builds fresh endpoints with the same
 * serializers that read uses. deepClone copies the endpoints and the id, and print lists each
 * endpoint by its operation name.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.readArray
import com.jetbrains.rd.framework.writeArray
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * The private constructor takes fully built endpoints and passes them all to RdStatement; only
 * read, deepClone and the public constructor call it.
 */
class RdBasicStatement private constructor(
  _execute: RdCall<String,RdExecutionResult>,
  _executeQuery: RdCall<String,RdResultSetInitialState>,
  _executeUpdate: RdCall<String,Int>,
  _executeBatch: RdCall<Array<String>,RdBatchResult>,
  _getNextResult: RdCall<Unit,RdExecutionResult>,
  _getResultSet: RdCall<Unit,Int?>,
  _getUpdateCount: RdCall<Unit,Int>,
  _cancel: RdCall<Unit,Unit>,
  _close: RdSignal<Unit>,
  _setMaxRows: RdSignal<Int>,
  _setMaxFieldSize: RdSignal<Int>,
  _setFetchSize: RdSignal<Int>,
  _setFetchDirection: RdSignal<Int>,
  _setQueryTimeout: RdSignal<Int>,
  id: Int
) : RdStatement(_execute, _executeQuery, _executeUpdate, _executeBatch, _getNextResult, _getResultSet, _getUpdateCount, _cancel, _close, _setMaxRows, _setMaxFieldSize, _setFetchSize, _setFetchDirection, _setQueryTimeout, id) {
  
  /**
   * Serializes the statement as a whole; the position of each field in the stream is its only
   * identity, so read and write must list the same fields in the same order.
   */
  companion object : IMarshaller<RdBasicStatement> {
    override val _type: KClass<RdBasicStatement> = RdBasicStatement::class
    
    @Suppress("UNCHECKED_CAST")
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdBasicStatement  {
      val _id = RdId.read(buffer)
      // The execute result is wrapped in AbstractPolymorphic, so a reply can hold any
      // RdExecutionResult type that the polymorphic serializer can resolve.
      val _execute = RdCall.read(ctx, buffer, FrameworkMarshallers.String, AbstractPolymorphic(RdExecutionResult))
      val _executeQuery = RdCall.read(ctx, buffer, FrameworkMarshallers.String, RdResultSetInitialState)
      val _executeUpdate = RdCall.read(ctx, buffer, FrameworkMarshallers.String, FrameworkMarshallers.Int)
      // The batch call sends a whole array of SQL strings in one request through
      // stringArraySerializer.
      val _executeBatch = RdCall.read(ctx, buffer, stringArraySerializer, RdBatchResult)
      val _getNextResult = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult))
      // getResultSet replies with a nullable Int, so a null answer can be carried as well as a
      // number.
      val _getResultSet = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, intNullableSerializer)
      val _getUpdateCount = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Int)
      // Void on both sides makes cancel a call with no payload whose reply only marks completion.
      val _cancel = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
      // The signals follow the calls, matching the order in write; setter signals carry one Int
      // each and expect no reply.
      val _close = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
      val _setMaxRows = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
      val _setMaxFieldSize = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
      val _setFetchSize = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
      val _setFetchDirection = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
      val _setQueryTimeout = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
      val id = buffer.readInt()
      return RdBasicStatement(_execute, _executeQuery, _executeUpdate, _executeBatch, _getNextResult, _getResultSet, _getUpdateCount, _cancel, _close, _setMaxRows, _setMaxFieldSize, _setFetchSize, _setFetchDirection, _setQueryTimeout, id).withId(_id)
    }
    
    /**
     * Mirrors read step for step: rdid first, then the eight calls, then the six signals, then the
     * integer id; reordering any line here without doing the same in read breaks decoding.
     */
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdBasicStatement)  {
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
    }
    
    /**
     * Encodes an Array<String> through readArray and writeArray, handling each element with the
     * framework String marshaller; an empty array round-trips as an empty array.
     */
    private val stringArraySerializer = object : ISerializer<Array<String>> {
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): Array<String> = buffer.readArray { FrameworkMarshallers.String.read(ctx, buffer) }
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: Array<String>) = buffer.writeArray(value) { FrameworkMarshallers.String.write(ctx, buffer, it) }
    }
    /**
     * Wraps the Int marshaller so that null values can be written and read.
     */
    private val intNullableSerializer = FrameworkMarshallers.Int.nullable()
  }

  /**
   * Builds new, unbound endpoints for a statement with the given id; each serializer here must
   * match the one in read, or a peer built from the stream would decode the payloads differently.
   */
  constructor (
    id: Int
  ) : this(
      RdCall<String, RdExecutionResult>(FrameworkMarshallers.String, AbstractPolymorphic(RdExecutionResult)),
      RdCall<String, RdResultSetInitialState>(FrameworkMarshallers.String, RdResultSetInitialState),
      RdCall<String, Int>(FrameworkMarshallers.String, FrameworkMarshallers.Int),
      RdCall<Array<String>, RdBatchResult>(stringArraySerializer, RdBatchResult),
      RdCall<Unit, RdExecutionResult>(FrameworkMarshallers.Void, AbstractPolymorphic(RdExecutionResult)),
      RdCall<Unit, Int?>(FrameworkMarshallers.Void, intNullableSerializer),
      RdCall<Unit, Int>(FrameworkMarshallers.Void, FrameworkMarshallers.Int),
      RdCall<Unit, Unit>(FrameworkMarshallers.Void, FrameworkMarshallers.Void),
      RdSignal<Unit>(FrameworkMarshallers.Void),
      RdSignal<Int>(FrameworkMarshallers.Int),
      RdSignal<Int>(FrameworkMarshallers.Int),
      RdSignal<Int>(FrameworkMarshallers.Int),
      RdSignal<Int>(FrameworkMarshallers.Int),
      RdSignal<Int>(FrameworkMarshallers.Int),
      id
    )
  
  /**
   * Writes a multi-line, indented dump with one line per endpoint plus the id, closed by a final
   * parenthesis on the last line.
   */
  override fun print(printer: PrettyPrinter) {
    printer.println("RdBasicStatement (")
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
   * Each endpoint is copied with deepClonePolymorphic and the integer id is copied as is; unlike
   * read, no withId call is made on the new instance.
   */
  override fun deepClone(): RdBasicStatement   {
    return RdBasicStatement(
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
