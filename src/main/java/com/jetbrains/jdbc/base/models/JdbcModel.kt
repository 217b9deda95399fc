/*
 * Defines the root reactive model that an rd protocol shares between processes to drive JDBC work
 * remotely. It holds a terminate signal, an optional driver property, and Int-keyed maps of
 * connections, basic, prepared and callable statements, result sets and parameters. create first
 * registers the serializers for every entity type on the protocol, then identifies the model and
 * binds it under a lifetime. The init block lists each reactive part as a named bindable child, so
 * binding or printing the model reaches all of them. Only create and deepClone can build an
 * instance, because both constructors are private.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.ISerializers
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.ISerializersOwner
import com.jetbrains.rd.framework.base.RdExtBase
import com.jetbrains.rd.framework.impl.RdMap
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.string.PrettyPrinter

/**
 * The private primary constructor takes ready-made reactive parts. The secondary constructor
 * supplies fresh ones for create, and deepClone supplies cloned ones.
 */
class JdbcModel private constructor(
    private val _terminate: RdSignal<Unit>,
    private val _driver: RdOptionalProperty<RdDriver>,
    private val _connections: RdMap<Int, RdConnection>,
    private val _basicStatements: RdMap<Int, RdBasicStatement>,
    private val _preparedStatements: RdMap<Int, RdPreparedStatement>,
    private val _callableStatements: RdMap<Int, RdCallableStatement>,
    private val _resultSets: RdMap<Int, RdResultSet>,
    private val _parameters: RdMap<Int, RdStatementParameter>
) : RdExtBase() {
    //companion
    
    companion object : ISerializersOwner {
        
        /**
         * Registers a serializer for each entity type that can travel inside the model's signals,
         * properties and maps on the given ISerializers. A type that is sent through any of these
         * parts but missing here has no serializer to write or read it.
         */
        override fun registerSerializersCore(serializers: ISerializers)  {
            serializers.register(RdDriver)
            serializers.register(RdConnectionInfo)
            serializers.register(RdDriverPropertyInfo)
            serializers.register(RdConnectionProperty)
            serializers.register(RdConnection)
            serializers.register(CreatePreparedStatementRequest)
            serializers.register(RdConnectionState.marshaller)
            serializers.register(RdBasicStatement)
            serializers.register(RdPreparedStatement)
            serializers.register(RdCallableStatement)
            serializers.register(RdParsedStatement)
            serializers.register(RdFullyQualifiedName)
            serializers.register(RdResultSetExecutionResult)
            serializers.register(RdUpdateCountExecutionResult)
            serializers.register(RdStatementParameterMetadata)
            serializers.register(RdBatchResult)
            serializers.register(RdDatabaseMetadata)
            serializers.register(RdGetColumnPrivilegesRequest)
            serializers.register(RdGetTablesRequest)
            serializers.register(RdGetColumnsRequest)
            serializers.register(RdGetFunctionsRequest)
            serializers.register(RdGetFunctionColumnsRequest)
            serializers.register(RdGetBestRowIdentifierRequest)
            serializers.register(RdGetProceduresRequest)
            serializers.register(RdGetProcedureColumnsRequest)
            serializers.register(RdGetSchemasRequest)
            serializers.register(RdGetTablePrivilegesRequest)
            serializers.register(RdGetVersionColumnsRequest)
            serializers.register(RdGetKeysRequest)
            serializers.register(RdGetCrossReferenceRequest)
            serializers.register(RdGetIndexInfoRequest)
            serializers.register(RdGetUDTsRequest)
            serializers.register(RdGetSuperTypesRequest)
            serializers.register(RdGetSuperTablesRequest)
            serializers.register(RdGetAttributesRequest)
            serializers.register(RdGetPseudoColumnsRequest)
            serializers.register(RdFetchWindow)
            serializers.register(RdResultSet)
            serializers.register(RdSetResultSetColumn)
            serializers.register(RdUpdateRowRequest)
            serializers.register(RdDeleteRowRequest)
            serializers.register(RdInsertRowRequest)
            serializers.register(RdResultSetColumnMetadata)
            serializers.register(RdGetResultSetColumn)
            serializers.register(RdResultSetRowStatus.marshaller)
            serializers.register(RdGetResultSetRow)
            serializers.register(RdFetchResponse)
            serializers.register(RdIndexIdentifier)
            serializers.register(RdNameIdentifier)
            serializers.register(RdRegisterOutParameterRequest)
            serializers.register(RdSetStringRequest)
            serializers.register(RdSetBooleanRequest)
            serializers.register(RdSetByteRequest)
            serializers.register(RdSetShortRequest)
            serializers.register(RdSetIntRequest)
            serializers.register(RdSetLongRequest)
            serializers.register(RdSetFloatRequest)
            serializers.register(RdSetBigDecimalRequest)
            serializers.register(RdSetDoubleRequest)
            serializers.register(RdSetBytesRequest)
            serializers.register(RdSetDateTimeRequest)
            serializers.register(RdSetTimeRequest)
            serializers.register(RdSetDateRequest)
            serializers.register(RdSetTimeOffsetRequest)
            serializers.register(RdSetDateTimeOffsetRequest)
            serializers.register(RdSetXmlRequest)
            serializers.register(RdSetNullRequest)
            serializers.register(RdGetStringResponse)
            serializers.register(RdGetBooleanResponse)
            serializers.register(RdGetByteResponse)
            serializers.register(RdGetShortResponse)
            serializers.register(RdGetIntResponse)
            serializers.register(RdGetLongResponse)
            serializers.register(RdGetFloatResponse)
            serializers.register(RdGetBigDecimalResponse)
            serializers.register(RdGetDoubleResponse)
            serializers.register(RdGetBytesResponse)
            serializers.register(RdGetDateTimeResponse)
            serializers.register(RdGetTimeResponse)
            serializers.register(RdGetDateResponse)
            serializers.register(RdGetTimeOffsetResponse)
            serializers.register(RdGetDateTimeOffsetResponse)
            serializers.register(RdGetGuidResponse)
            serializers.register(RdNullResponse)
            serializers.register(RdConnectionInitialState)
            serializers.register(RdResultSetInitialState)
            serializers.register(RdBasicStatementInitialState)
            serializers.register(RdStatementWithParamsInitialState)
            serializers.register(RdDateTime)
            serializers.register(RdTime)
            serializers.register(RdDate)
            serializers.register(RdDateTimeOffset)
            serializers.register(RdTimeOffset)
            serializers.register(RdDotNetSqlDecimal)
            serializers.register(RdStatementParameter)
            serializers.register(RdStatementParameterInitialState)
            // Each _Unknown type is registered next to the named types of the same family, as its
            // own entry.
            serializers.register(RdStatement_Unknown)
            serializers.register(RdStatementWithParams_Unknown)
            serializers.register(RdExecutionResult_Unknown)
            serializers.register(RdCreateStatementRequest_Unknown)
            serializers.register(RdIdentifier_Unknown)
            serializers.register(RdSetValueRequest_Unknown)
            serializers.register(RdGetValueResponse_Unknown)
            serializers.register(RdEntityCreated_Unknown)
            serializers.register(RdStatementInitialState_Unknown)
            serializers.register(RdDateTimeBase_Unknown)
            serializers.register(RdDateTimeOffsetBase_Unknown)
            JdbcModel.register(serializers)
        }
        
        
        /**
         * Registration comes first, so the protocol's serializers know every entity type before
         * the model is bound and its maps can start carrying values.
         */
        fun create(lifetime: Lifetime, protocol: IProtocol): JdbcModel  {
            JdbcModel.register(protocol.serializers)
            
            // The new instance comes from the private no-argument constructor, so every reactive
            // part starts empty.
            return JdbcModel().apply {
                // The id is derived only from RdId.Null mixed with the fixed text "JdbcModel".
                // Every process that runs create on a protocol with the same identity therefore
                // computes the same id, with no exchange needed.
                identify(protocol.identity, RdId.Null.mix("JdbcModel"))
                // Binding attaches the model and its bindable children to the protocol under the
                // name "JdbcModel", for as long as the given lifetime lasts.
                bind(lifetime, protocol, "JdbcModel")
            }
        }
        
        
        const val serializationHash = 7791452024165506728L
        
    }
    /**
     * Points the RdExtBase base at the companion, so the base can reach the same serializer
     * registration that create uses.
     */
    override val serializersOwner: ISerializersOwner get() = JdbcModel
    override val serializationHash: Long get() = JdbcModel.serializationHash
    
    //fields
    val terminate: ISignal<Unit> get() = _terminate
    /**
     * The driver is exposed only as a read-only optional view; the underlying RdOptionalProperty
     * stays private.
     */
    val driver: IOptPropertyView<RdDriver> get() = _driver
    /**
     * Connections and result sets are published as read-only IViewableMap, while the statement and
     * parameter maps below are mutable views. Holders of this model can therefore add or remove
     * statements and parameters directly, but not connections or result sets.
     */
    val connections: IViewableMap<Int, RdConnection> get() = _connections
    val basicStatements: IMutableViewableMap<Int, RdBasicStatement> get() = _basicStatements
    val preparedStatements: IMutableViewableMap<Int, RdPreparedStatement> get() = _preparedStatements
    val callableStatements: IMutableViewableMap<Int, RdCallableStatement> get() = _callableStatements
    val resultSets: IViewableMap<Int, RdResultSet> get() = _resultSets
    val parameters: IMutableViewableMap<Int, RdStatementParameter> get() = _parameters
    //initializer
    init {
        // Each child is paired with the name it is bound under, and the order here is the order in
        // which they are added. A reactive part left out of this list would not be bound when the
        // model is bound.
        bindableChildren.add("terminate" to _terminate)
        bindableChildren.add("driver" to _driver)
        bindableChildren.add("connections" to _connections)
        bindableChildren.add("basicStatements" to _basicStatements)
        bindableChildren.add("preparedStatements" to _preparedStatements)
        bindableChildren.add("callableStatements" to _callableStatements)
        bindableChildren.add("resultSets" to _resultSets)
        bindableChildren.add("parameters" to _parameters)
    }
    
    
    //secondary constructor
    private constructor(
    ) : this(
        RdSignal(FrameworkMarshallers.Void),
        RdOptionalProperty(RdDriver),
        RdMap(FrameworkMarshallers.Int, RdConnection),
        RdMap(FrameworkMarshallers.Int, RdBasicStatement),
        RdMap(FrameworkMarshallers.Int, RdPreparedStatement),
        RdMap(FrameworkMarshallers.Int, RdCallableStatement),
        RdMap(FrameworkMarshallers.Int, RdResultSet),
        RdMap(FrameworkMarshallers.Int, RdStatementParameter)
    )
    
    //pretty print
    override fun print(printer: PrettyPrinter) {
        // Prints the model as a block: the opening line, then one indented "name = value" line per
        // child, then a closing parenthesis with no trailing newline.
        printer.println("JdbcModel (")
        printer.indent {
            // The indent lambda calls print and println on the printer itself, while each child
            // prints into the same printer. As a result, the child's output lands between its
            // label and the line break.
            print("terminate = "); _terminate.print(printer); println()
            print("driver = "); _driver.print(printer); println()
            print("connections = "); _connections.print(printer); println()
            print("basicStatements = "); _basicStatements.print(printer); println()
            print("preparedStatements = "); _preparedStatements.print(printer); println()
            print("callableStatements = "); _callableStatements.print(printer); println()
            print("resultSets = "); _resultSets.print(printer); println()
            print("parameters = "); _parameters.print(printer); println()
        }
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): JdbcModel   {
        // Builds a new model through the primary constructor from a polymorphic deep clone of each
        // of the eight parts, in the same order as the constructor parameters. The result is
        // neither identified nor bound, since that only happens inside create.
        return JdbcModel(
            _terminate.deepClonePolymorphic(),
            _driver.deepClonePolymorphic(),
            _connections.deepClonePolymorphic(),
            _basicStatements.deepClonePolymorphic(),
            _preparedStatements.deepClonePolymorphic(),
            _callableStatements.deepClonePolymorphic(),
            _resultSets.deepClonePolymorphic(),
            _parameters.deepClonePolymorphic()
        )
    }
}
