/*
 * Models one database connection as an rd protocol object, holding an optional metadata property,
 * eleven request/response calls for transaction and session settings, and four signals for closing
 * the connection and creating statements. The companion marshaller writes the object's id and then
 * every child in a fixed order, and reads them back in that same order. The init block registers
 * each child under a name in bindableChildren, so the children are bound along with the
 * connection. Outside code goes through read-only views of the private fields. The private
 * constructor is reached only from read, deepClone and the no-argument constructor.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * The constructor is positional, so this parameter order must match the argument order at the end
 * of read and in deepClone; swapping two children of the same type would compile but mix them up.
 */
class RdConnection private constructor(
    private val _metadata: RdOptionalProperty<RdDatabaseMetadata>,
    private val _commitCurrentTransaction: RdCall<Unit, Unit>,
    private val _rollbackTransaction: RdCall<Unit, Unit>,
    private val _rollbackTransactionToSavepoint: RdCall<String, Unit>,
    private val _setSavepoint: RdCall<String, Unit>,
    private val _checkIfValid: RdCall<Int, Boolean>,
    private val _getSchema: RdCall<Unit, String>,
    private val _getConnectionState: RdCall<Unit, RdConnectionState>,
    private val _setAutoCommit: RdCall<Boolean, Unit>,
    private val _setIsolationLevel: RdCall<Int, Unit>,
    private val _setResultSetHoldability: RdCall<Int, Unit>,
    private val _setCatalog: RdCall<String, Unit>,
    private val _close: RdSignal<Unit>,
    private val _createBasicStatement: RdSignal<RdBasicStatementInitialState>,
    private val _createPreparedStatement: RdSignal<RdStatementWithParamsInitialState>,
    private val _createCallableStatement: RdSignal<RdStatementWithParamsInitialState>
) : RdBindableBase() {
    //companion
    
    companion object : IMarshaller<RdConnection> {
        /**
         * This ties the marshaller to RdConnection values so the framework can choose it for this
         * type.
         */
        override val _type: KClass<RdConnection> = RdConnection::class
        
        /**
         * The suppression covers generic casts inside the framework reads; each read below must
         * consume the same bytes that write produced for that position.
         */
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdConnection  {
            // The id comes first because write emits value.rdid before any child; it is attached
            // to the new instance at the end through withId.
            val _id = RdId.read(buffer)
            // The RdDatabaseMetadata companion serves as the value marshaller for the optional
            // property.
            val _metadata = RdOptionalProperty.read(ctx, buffer, RdDatabaseMetadata)
            // Void marshallers on both sides make a Unit-to-Unit call, so the response only
            // reports completion or failure.
            val _commitCurrentTransaction = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
            val _rollbackTransaction = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
            // The argument is a String and the response is Unit, the same shape as setSavepoint on
            // the next line.
            val _rollbackTransactionToSavepoint = RdCall.read(ctx, buffer, FrameworkMarshallers.String, FrameworkMarshallers.Void)
            val _setSavepoint = RdCall.read(ctx, buffer, FrameworkMarshallers.String, FrameworkMarshallers.Void)
            // This call takes an Int and answers with a Boolean.
            val _checkIfValid = RdCall.read(ctx, buffer, FrameworkMarshallers.Int, FrameworkMarshallers.Bool)
            val _getSchema = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.String)
            // Here the result is decoded with RdConnectionState.marshaller, a named marshaller
            // rather than a companion object.
            val _getConnectionState = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, RdConnectionState.marshaller)
            val _setAutoCommit = RdCall.read(ctx, buffer, FrameworkMarshallers.Bool, FrameworkMarshallers.Void)
            val _setIsolationLevel = RdCall.read(ctx, buffer, FrameworkMarshallers.Int, FrameworkMarshallers.Void)
            val _setResultSetHoldability = RdCall.read(ctx, buffer, FrameworkMarshallers.Int, FrameworkMarshallers.Void)
            val _setCatalog = RdCall.read(ctx, buffer, FrameworkMarshallers.String, FrameworkMarshallers.Void)
            // A signal stores only one value marshaller because it has no response channel.
            val _close = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _createBasicStatement = RdSignal.read(ctx, buffer, RdBasicStatementInitialState)
            // Prepared and callable statements share RdStatementWithParamsInitialState, so the two
            // signals differ only by their position in the stream.
            val _createPreparedStatement = RdSignal.read(ctx, buffer, RdStatementWithParamsInitialState)
            val _createCallableStatement = RdSignal.read(ctx, buffer, RdStatementWithParamsInitialState)
            // withId gives the rebuilt connection the id decoded at the start, so it matches the
            // peer's instance.
            return RdConnection(_metadata, _commitCurrentTransaction, _rollbackTransaction, _rollbackTransactionToSavepoint, _setSavepoint, _checkIfValid, _getSchema, _getConnectionState, _setAutoCommit, _setIsolationLevel, _setResultSetHoldability, _setCatalog, _close, _createBasicStatement, _createPreparedStatement, _createCallableStatement).withId(_id)
        }
        
        
        /**
         * This mirrors read field for field. A child added to one method but not the other, or
         * placed at a different position, makes every later field decode from the wrong bytes.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdConnection)  {
            // Writing the id before the children lets read recover it first.
            value.rdid.write(buffer)
            RdOptionalProperty.write(ctx, buffer, value._metadata)
            RdCall.write(ctx, buffer, value._commitCurrentTransaction)
            RdCall.write(ctx, buffer, value._rollbackTransaction)
            RdCall.write(ctx, buffer, value._rollbackTransactionToSavepoint)
            RdCall.write(ctx, buffer, value._setSavepoint)
            RdCall.write(ctx, buffer, value._checkIfValid)
            RdCall.write(ctx, buffer, value._getSchema)
            RdCall.write(ctx, buffer, value._getConnectionState)
            RdCall.write(ctx, buffer, value._setAutoCommit)
            RdCall.write(ctx, buffer, value._setIsolationLevel)
            RdCall.write(ctx, buffer, value._setResultSetHoldability)
            RdCall.write(ctx, buffer, value._setCatalog)
            RdSignal.write(ctx, buffer, value._close)
            RdSignal.write(ctx, buffer, value._createBasicStatement)
            RdSignal.write(ctx, buffer, value._createPreparedStatement)
            RdSignal.write(ctx, buffer, value._createCallableStatement)
        }
        
        
    }
    //fields
    val metadata: IOptPropertyView<RdDatabaseMetadata> get() = _metadata
    /**
     * Each getter returns the private field as an interface type (IOptPropertyView, IRdCall or
     * ISignal), so callers can use the channel but are not handed the concrete RdCall, RdSignal or
     * property object.
     */
    val commitCurrentTransaction: IRdCall<Unit, Unit> get() = _commitCurrentTransaction
    val rollbackTransaction: IRdCall<Unit, Unit> get() = _rollbackTransaction
    val rollbackTransactionToSavepoint: IRdCall<String, Unit> get() = _rollbackTransactionToSavepoint
    val setSavepoint: IRdCall<String, Unit> get() = _setSavepoint
    val checkIfValid: IRdCall<Int, Boolean> get() = _checkIfValid
    val getSchema: IRdCall<Unit, String> get() = _getSchema
    val getConnectionState: IRdCall<Unit, RdConnectionState> get() = _getConnectionState
    val setAutoCommit: IRdCall<Boolean, Unit> get() = _setAutoCommit
    val setIsolationLevel: IRdCall<Int, Unit> get() = _setIsolationLevel
    val setResultSetHoldability: IRdCall<Int, Unit> get() = _setResultSetHoldability
    val setCatalog: IRdCall<String, Unit> get() = _setCatalog
    /**
     * close carries no payload; firing it sends only the event.
     */
    val close: ISignal<Unit> get() = _close
    /**
     * The payload is the initial state of the new statement, encoded by
     * RdBasicStatementInitialState.
     */
    val createBasicStatement: ISignal<RdBasicStatementInitialState> get() = _createBasicStatement
    val createPreparedStatement: ISignal<RdStatementWithParamsInitialState> get() = _createPreparedStatement
    val createCallableStatement: ISignal<RdStatementWithParamsInitialState> get() = _createCallableStatement
    //initializer
    init {
        // Each child is registered under its property name, which gives it a label within the
        // connection and makes it part of the connection's binding. A child left out of this list
        // would not be bound when the connection is bound.
        bindableChildren.add("metadata" to _metadata)
        bindableChildren.add("commitCurrentTransaction" to _commitCurrentTransaction)
        bindableChildren.add("rollbackTransaction" to _rollbackTransaction)
        bindableChildren.add("rollbackTransactionToSavepoint" to _rollbackTransactionToSavepoint)
        bindableChildren.add("setSavepoint" to _setSavepoint)
        bindableChildren.add("checkIfValid" to _checkIfValid)
        bindableChildren.add("getSchema" to _getSchema)
        bindableChildren.add("getConnectionState" to _getConnectionState)
        bindableChildren.add("setAutoCommit" to _setAutoCommit)
        bindableChildren.add("setIsolationLevel" to _setIsolationLevel)
        bindableChildren.add("setResultSetHoldability" to _setResultSetHoldability)
        bindableChildren.add("setCatalog" to _setCatalog)
        bindableChildren.add("close" to _close)
        bindableChildren.add("createBasicStatement" to _createBasicStatement)
        bindableChildren.add("createPreparedStatement" to _createPreparedStatement)
        // This is the last of the sixteen registrations, one for each constructor parameter.
        bindableChildren.add("createCallableStatement" to _createCallableStatement)
    }
    
    //secondary constructor
    constructor(
    ) : this(
        RdOptionalProperty(RdDatabaseMetadata),
        RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.Void),
        RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.Void),
        RdCall(FrameworkMarshallers.String, FrameworkMarshallers.Void),
        RdCall(FrameworkMarshallers.String, FrameworkMarshallers.Void),
        RdCall(FrameworkMarshallers.Int, FrameworkMarshallers.Bool),
        RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.String),
        RdCall(FrameworkMarshallers.Void, RdConnectionState.marshaller),
        RdCall(FrameworkMarshallers.Bool, FrameworkMarshallers.Void),
        RdCall(FrameworkMarshallers.Int, FrameworkMarshallers.Void),
        RdCall(FrameworkMarshallers.Int, FrameworkMarshallers.Void),
        RdCall(FrameworkMarshallers.String, FrameworkMarshallers.Void),
        RdSignal(FrameworkMarshallers.Void),
        RdSignal(RdBasicStatementInitialState),
        RdSignal(RdStatementWithParamsInitialState),
        RdSignal(RdStatementWithParamsInitialState)
    )
    
    //pretty print
    override fun print(printer: PrettyPrinter) {
        // The output is the class name, then one indented "name = value" line per child, then a
        // closing parenthesis.
        printer.println("RdConnection (")
        // Inside indent the printer is the receiver, so the bare print and println calls write to
        // it at the deeper indentation.
        printer.indent {
            print("metadata = "); _metadata.print(printer); println()
            print("commitCurrentTransaction = "); _commitCurrentTransaction.print(printer); println()
            print("rollbackTransaction = "); _rollbackTransaction.print(printer); println()
            print("rollbackTransactionToSavepoint = "); _rollbackTransactionToSavepoint.print(printer); println()
            print("setSavepoint = "); _setSavepoint.print(printer); println()
            print("checkIfValid = "); _checkIfValid.print(printer); println()
            print("getSchema = "); _getSchema.print(printer); println()
            print("getConnectionState = "); _getConnectionState.print(printer); println()
            print("setAutoCommit = "); _setAutoCommit.print(printer); println()
            print("setIsolationLevel = "); _setIsolationLevel.print(printer); println()
            print("setResultSetHoldability = "); _setResultSetHoldability.print(printer); println()
            print("setCatalog = "); _setCatalog.print(printer); println()
            print("close = "); _close.print(printer); println()
            print("createBasicStatement = "); _createBasicStatement.print(printer); println()
            print("createPreparedStatement = "); _createPreparedStatement.print(printer); println()
            print("createCallableStatement = "); _createCallableStatement.print(printer); println()
        }
        // The closing parenthesis is printed without a newline, so the enclosing printer decides
        // what follows.
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): RdConnection   {
        // Every child is copied with deepClonePolymorphic and passed in constructor order. Unlike
        // read, this does not call withId, so the clone does not take the source's id.
        return RdConnection(
            _metadata.deepClonePolymorphic(),
            _commitCurrentTransaction.deepClonePolymorphic(),
            _rollbackTransaction.deepClonePolymorphic(),
            _rollbackTransactionToSavepoint.deepClonePolymorphic(),
            _setSavepoint.deepClonePolymorphic(),
            _checkIfValid.deepClonePolymorphic(),
            _getSchema.deepClonePolymorphic(),
            _getConnectionState.deepClonePolymorphic(),
            _setAutoCommit.deepClonePolymorphic(),
            _setIsolationLevel.deepClonePolymorphic(),
            _setResultSetHoldability.deepClonePolymorphic(),
            _setCatalog.deepClonePolymorphic(),
            _close.deepClonePolymorphic(),
            _createBasicStatement.deepClonePolymorphic(),
            _createPreparedStatement.deepClonePolymorphic(),
            _createCallableStatement.deepClonePolymorphic()
        )
    }
}
