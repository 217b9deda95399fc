/*
 * Models a remote metadata service as one bindable protocol object with twenty-eight
 * request/response calls and three version values fixed at creation. Most calls answer with an
 * RdResultSetInitialState; the last three return a single Int or String. The companion marshaller
 * writes the object's id, then every call in a fixed sequence, then the version string and two
 * ints. It reads them back in that same sequence and rebuilds the object through the private
 * constructor. Both constructors end in that private constructor, which stores each call and
 * registers it as a named bindable child, so binding the model also reaches its calls. Callers see
 * the calls only through IRdCall-typed properties, while printing and deep cloning walk the same
 * members in the same order.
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
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

/**
 * Protocol model exposing database metadata queries as remote calls, together with
 * the database product version and its major and minor version numbers.
 */
class RdDatabaseMetadata : RdBindableBase {

    /**
     * Serializes and deserializes whole models. read and write are mirror images, so the member
     * order in these two methods is the wire format, and both ends of a connection must agree on
     * it exactly.
     */
    companion object : IMarshaller<RdDatabaseMetadata> {
        /**
         * Names the class this marshaller produces, so the framework can match the marshaller to
         * RdDatabaseMetadata values.
         */
        override val _type: KClass<RdDatabaseMetadata> = RdDatabaseMetadata::class

        /**
         * Rebuilds a model from the buffer. It reads the id, then one RdCall per member with the
         * same request and response marshallers the public constructor uses, then the three
         * version values.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdDatabaseMetadata {
            // Read before anything else because write emits rdid first. It is reattached at the
            // end with withId, so the rebuilt model carries the sender's id rather than none.
            val _id = RdId.read(buffer)
            // Calls without a request argument use the Void marshaller, which is why their request
            // type is Unit. Seven members are read this way: four answer with a result set and
            // three with a scalar.
            val _getCatalogs = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, RdResultSetInitialState)
            val _getColumnPrivileges = RdCall.read(ctx, buffer, RdGetColumnPrivilegesRequest, RdResultSetInitialState)
            val _getTables = RdCall.read(ctx, buffer, RdGetTablesRequest, RdResultSetInitialState)
            val _getColumns = RdCall.read(ctx, buffer, RdGetColumnsRequest, RdResultSetInitialState)
            val _getFunctions = RdCall.read(ctx, buffer, RdGetFunctionsRequest, RdResultSetInitialState)
            val _getFunctionColumns = RdCall.read(ctx, buffer, RdGetFunctionColumnsRequest, RdResultSetInitialState)
            // Client info properties takes no request but still answers with a result set, as do
            // table types and type info further down.
            val _getClientInfoProperties = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, RdResultSetInitialState)
            val _getBestRowIdentifier = RdCall.read(ctx, buffer, RdGetBestRowIdentifierRequest, RdResultSetInitialState)
            val _getProcedures = RdCall.read(ctx, buffer, RdGetProceduresRequest, RdResultSetInitialState)
            val _getProcedureColumns = RdCall.read(ctx, buffer, RdGetProcedureColumnsRequest, RdResultSetInitialState)
            val _getSchemas = RdCall.read(ctx, buffer, RdGetSchemasRequest, RdResultSetInitialState)
            val _getTablePrivileges = RdCall.read(ctx, buffer, RdGetTablePrivilegesRequest, RdResultSetInitialState)
            val _getVersionColumns = RdCall.read(ctx, buffer, RdGetVersionColumnsRequest, RdResultSetInitialState)
            // The three key lookups share RdGetKeysRequest and the same response type, so only
            // their position tells them apart: primary keys are the 14th call in the stream,
            // imported keys the 15th and exported keys the 16th. Swapping two of these lines would
            // still compile and would silently bind each stream entry to the wrong property.
            val _getPrimaryKeys = RdCall.read(ctx, buffer, RdGetKeysRequest, RdResultSetInitialState)
            val _getImportedKeys = RdCall.read(ctx, buffer, RdGetKeysRequest, RdResultSetInitialState)
            val _getExportedKeys = RdCall.read(ctx, buffer, RdGetKeysRequest, RdResultSetInitialState)
            val _getCrossReference = RdCall.read(ctx, buffer, RdGetCrossReferenceRequest, RdResultSetInitialState)
            val _getIndexInfo = RdCall.read(ctx, buffer, RdGetIndexInfoRequest, RdResultSetInitialState)
            val _getUDTs = RdCall.read(ctx, buffer, RdGetUDTsRequest, RdResultSetInitialState)
            val _getSuperTypes = RdCall.read(ctx, buffer, RdGetSuperTypesRequest, RdResultSetInitialState)
            val _getSuperTables = RdCall.read(ctx, buffer, RdGetSuperTablesRequest, RdResultSetInitialState)
            val _getAttributes = RdCall.read(ctx, buffer, RdGetAttributesRequest, RdResultSetInitialState)
            val _getPseudoColumns = RdCall.read(ctx, buffer, RdGetPseudoColumnsRequest, RdResultSetInitialState)
            val _getTableTypes = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, RdResultSetInitialState)
            val _getTypeInfo = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, RdResultSetInitialState)
            // The last three calls pair Void with the framework's Int and String marshallers, so
            // their responses are plain values, not result sets.
            val _getMaxConnections = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Int)
            val _getUrl = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.String)
            val _getUsername = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.String)
            // The version values follow all twenty-eight calls. For a product version "15.4" with
            // major 15 and minor 4, the stream ends with that string and then 15 and 4 as two
            // ints, and they are read back in exactly that order.
            val databaseProductVersion = buffer.readString()
            val databaseMajorVersion = buffer.readInt()
            val databaseMinorVersion = buffer.readInt()
            // Goes through the private constructor so the deserialized calls, not freshly created
            // ones, become the model's stored and registered children.
            return RdDatabaseMetadata(_getCatalogs, _getColumnPrivileges, _getTables, _getColumns, _getFunctions, _getFunctionColumns, _getClientInfoProperties, _getBestRowIdentifier, _getProcedures, _getProcedureColumns, _getSchemas, _getTablePrivileges, _getVersionColumns, _getPrimaryKeys, _getImportedKeys, _getExportedKeys, _getCrossReference, _getIndexInfo, _getUDTs, _getSuperTypes, _getSuperTables, _getAttributes, _getPseudoColumns, _getTableTypes, _getTypeInfo, _getMaxConnections, _getUrl, _getUsername, databaseProductVersion, databaseMajorVersion, databaseMinorVersion).withId(_id)
        }

        /**
         * Emits members in the same order read consumes them. Adding, removing or moving a member
         * here needs the matching change in read, or every later member is decoded from the wrong
         * bytes.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdDatabaseMetadata) {
            // The id goes first so read can pick it up before decoding any child and reapply it to
            // the rebuilt model.
            value.rdid.write(buffer)
            RdCall.write(ctx, buffer, value._getCatalogs)
            RdCall.write(ctx, buffer, value._getColumnPrivileges)
            RdCall.write(ctx, buffer, value._getTables)
            RdCall.write(ctx, buffer, value._getColumns)
            RdCall.write(ctx, buffer, value._getFunctions)
            RdCall.write(ctx, buffer, value._getFunctionColumns)
            RdCall.write(ctx, buffer, value._getClientInfoProperties)
            RdCall.write(ctx, buffer, value._getBestRowIdentifier)
            RdCall.write(ctx, buffer, value._getProcedures)
            RdCall.write(ctx, buffer, value._getProcedureColumns)
            RdCall.write(ctx, buffer, value._getSchemas)
            RdCall.write(ctx, buffer, value._getTablePrivileges)
            RdCall.write(ctx, buffer, value._getVersionColumns)
            RdCall.write(ctx, buffer, value._getPrimaryKeys)
            RdCall.write(ctx, buffer, value._getImportedKeys)
            RdCall.write(ctx, buffer, value._getExportedKeys)
            RdCall.write(ctx, buffer, value._getCrossReference)
            RdCall.write(ctx, buffer, value._getIndexInfo)
            RdCall.write(ctx, buffer, value._getUDTs)
            RdCall.write(ctx, buffer, value._getSuperTypes)
            RdCall.write(ctx, buffer, value._getSuperTables)
            RdCall.write(ctx, buffer, value._getAttributes)
            RdCall.write(ctx, buffer, value._getPseudoColumns)
            RdCall.write(ctx, buffer, value._getTableTypes)
            RdCall.write(ctx, buffer, value._getTypeInfo)
            RdCall.write(ctx, buffer, value._getMaxConnections)
            RdCall.write(ctx, buffer, value._getUrl)
            RdCall.write(ctx, buffer, value._getUsername)
            // The version values are written as plain data after the calls. They are vals, so
            // their only transfer is as part of this serialized snapshot.
            buffer.writeString(value.databaseProductVersion)
            buffer.writeInt(value.databaseMajorVersion)
            buffer.writeInt(value.databaseMinorVersion)
        }
    }

    /**
     * The concrete RdCall instances stay private so the marshaller, the printer and deepClone can
     * use RdCall-specific operations on them.
     */
    private val _getCatalogs: RdCall<Unit, RdResultSetInitialState>
    private val _getColumnPrivileges: RdCall<RdGetColumnPrivilegesRequest, RdResultSetInitialState>
    private val _getTables: RdCall<RdGetTablesRequest, RdResultSetInitialState>
    private val _getColumns: RdCall<RdGetColumnsRequest, RdResultSetInitialState>
    private val _getFunctions: RdCall<RdGetFunctionsRequest, RdResultSetInitialState>
    private val _getFunctionColumns: RdCall<RdGetFunctionColumnsRequest, RdResultSetInitialState>
    private val _getClientInfoProperties: RdCall<Unit, RdResultSetInitialState>
    private val _getBestRowIdentifier: RdCall<RdGetBestRowIdentifierRequest, RdResultSetInitialState>
    private val _getProcedures: RdCall<RdGetProceduresRequest, RdResultSetInitialState>
    private val _getProcedureColumns: RdCall<RdGetProcedureColumnsRequest, RdResultSetInitialState>
    private val _getSchemas: RdCall<RdGetSchemasRequest, RdResultSetInitialState>
    private val _getTablePrivileges: RdCall<RdGetTablePrivilegesRequest, RdResultSetInitialState>
    private val _getVersionColumns: RdCall<RdGetVersionColumnsRequest, RdResultSetInitialState>
    private val _getPrimaryKeys: RdCall<RdGetKeysRequest, RdResultSetInitialState>
    private val _getImportedKeys: RdCall<RdGetKeysRequest, RdResultSetInitialState>
    private val _getExportedKeys: RdCall<RdGetKeysRequest, RdResultSetInitialState>
    private val _getCrossReference: RdCall<RdGetCrossReferenceRequest, RdResultSetInitialState>
    private val _getIndexInfo: RdCall<RdGetIndexInfoRequest, RdResultSetInitialState>
    private val _getUDTs: RdCall<RdGetUDTsRequest, RdResultSetInitialState>
    private val _getSuperTypes: RdCall<RdGetSuperTypesRequest, RdResultSetInitialState>
    private val _getSuperTables: RdCall<RdGetSuperTablesRequest, RdResultSetInitialState>
    private val _getAttributes: RdCall<RdGetAttributesRequest, RdResultSetInitialState>
    private val _getPseudoColumns: RdCall<RdGetPseudoColumnsRequest, RdResultSetInitialState>
    private val _getTableTypes: RdCall<Unit, RdResultSetInitialState>
    private val _getTypeInfo: RdCall<Unit, RdResultSetInitialState>
    /**
     * These three fields have scalar response types, so their responses arrive as a single Int or
     * String rather than as an RdResultSetInitialState.
     */
    private val _getMaxConnections: RdCall<Unit, Int>
    private val _getUrl: RdCall<Unit, String>
    private val _getUsername: RdCall<Unit, String>

    /**
     * Each public property returns the same private call typed as IRdCall. Users work against the
     * interface, while the model keeps the concrete RdCall for serialization and cloning.
     */
    val getCatalogs: IRdCall<Unit, RdResultSetInitialState> get() = _getCatalogs
    val getColumnPrivileges: IRdCall<RdGetColumnPrivilegesRequest, RdResultSetInitialState> get() = _getColumnPrivileges
    val getTables: IRdCall<RdGetTablesRequest, RdResultSetInitialState> get() = _getTables
    val getColumns: IRdCall<RdGetColumnsRequest, RdResultSetInitialState> get() = _getColumns
    val getFunctions: IRdCall<RdGetFunctionsRequest, RdResultSetInitialState> get() = _getFunctions
    val getFunctionColumns: IRdCall<RdGetFunctionColumnsRequest, RdResultSetInitialState> get() = _getFunctionColumns
    val getClientInfoProperties: IRdCall<Unit, RdResultSetInitialState> get() = _getClientInfoProperties
    val getBestRowIdentifier: IRdCall<RdGetBestRowIdentifierRequest, RdResultSetInitialState> get() = _getBestRowIdentifier
    val getProcedures: IRdCall<RdGetProceduresRequest, RdResultSetInitialState> get() = _getProcedures
    val getProcedureColumns: IRdCall<RdGetProcedureColumnsRequest, RdResultSetInitialState> get() = _getProcedureColumns
    val getSchemas: IRdCall<RdGetSchemasRequest, RdResultSetInitialState> get() = _getSchemas
    val getTablePrivileges: IRdCall<RdGetTablePrivilegesRequest, RdResultSetInitialState> get() = _getTablePrivileges
    val getVersionColumns: IRdCall<RdGetVersionColumnsRequest, RdResultSetInitialState> get() = _getVersionColumns
    /**
     * These three properties share one request type, so the property a caller picks is what
     * selects among them. The request value alone does not say which of the three calls it belongs
     * to.
     */
    val getPrimaryKeys: IRdCall<RdGetKeysRequest, RdResultSetInitialState> get() = _getPrimaryKeys
    val getImportedKeys: IRdCall<RdGetKeysRequest, RdResultSetInitialState> get() = _getImportedKeys
    val getExportedKeys: IRdCall<RdGetKeysRequest, RdResultSetInitialState> get() = _getExportedKeys
    val getCrossReference: IRdCall<RdGetCrossReferenceRequest, RdResultSetInitialState> get() = _getCrossReference
    val getIndexInfo: IRdCall<RdGetIndexInfoRequest, RdResultSetInitialState> get() = _getIndexInfo
    val getUDTs: IRdCall<RdGetUDTsRequest, RdResultSetInitialState> get() = _getUDTs
    val getSuperTypes: IRdCall<RdGetSuperTypesRequest, RdResultSetInitialState> get() = _getSuperTypes
    val getSuperTables: IRdCall<RdGetSuperTablesRequest, RdResultSetInitialState> get() = _getSuperTables
    val getAttributes: IRdCall<RdGetAttributesRequest, RdResultSetInitialState> get() = _getAttributes
    val getPseudoColumns: IRdCall<RdGetPseudoColumnsRequest, RdResultSetInitialState> get() = _getPseudoColumns
    val getTableTypes: IRdCall<Unit, RdResultSetInitialState> get() = _getTableTypes
    val getTypeInfo: IRdCall<Unit, RdResultSetInitialState> get() = _getTypeInfo
    val getMaxConnections: IRdCall<Unit, Int> get() = _getMaxConnections
    val getUrl: IRdCall<Unit, String> get() = _getUrl
    val getUsername: IRdCall<Unit, String> get() = _getUsername
    /**
     * Fixed at construction and never reassigned. The creating side sets them through the public
     * constructor, and the receiving side sets them through read.
     */
    val databaseProductVersion: String
    val databaseMajorVersion: Int
    val databaseMinorVersion: Int

    /**
     * Both public construction and deserialization end here, so it is the single place where calls
     * are wired into the model. Being private, it keeps outside code from passing in calls whose
     * marshallers differ from the ones read uses.
     */
    private constructor(_getCatalogs: RdCall<Unit, RdResultSetInitialState>, _getColumnPrivileges: RdCall<RdGetColumnPrivilegesRequest, RdResultSetInitialState>, _getTables: RdCall<RdGetTablesRequest, RdResultSetInitialState>, _getColumns: RdCall<RdGetColumnsRequest, RdResultSetInitialState>, _getFunctions: RdCall<RdGetFunctionsRequest, RdResultSetInitialState>, _getFunctionColumns: RdCall<RdGetFunctionColumnsRequest, RdResultSetInitialState>, _getClientInfoProperties: RdCall<Unit, RdResultSetInitialState>, _getBestRowIdentifier: RdCall<RdGetBestRowIdentifierRequest, RdResultSetInitialState>, _getProcedures: RdCall<RdGetProceduresRequest, RdResultSetInitialState>, _getProcedureColumns: RdCall<RdGetProcedureColumnsRequest, RdResultSetInitialState>, _getSchemas: RdCall<RdGetSchemasRequest, RdResultSetInitialState>, _getTablePrivileges: RdCall<RdGetTablePrivilegesRequest, RdResultSetInitialState>, _getVersionColumns: RdCall<RdGetVersionColumnsRequest, RdResultSetInitialState>, _getPrimaryKeys: RdCall<RdGetKeysRequest, RdResultSetInitialState>, _getImportedKeys: RdCall<RdGetKeysRequest, RdResultSetInitialState>, _getExportedKeys: RdCall<RdGetKeysRequest, RdResultSetInitialState>, _getCrossReference: RdCall<RdGetCrossReferenceRequest, RdResultSetInitialState>, _getIndexInfo: RdCall<RdGetIndexInfoRequest, RdResultSetInitialState>, _getUDTs: RdCall<RdGetUDTsRequest, RdResultSetInitialState>, _getSuperTypes: RdCall<RdGetSuperTypesRequest, RdResultSetInitialState>, _getSuperTables: RdCall<RdGetSuperTablesRequest, RdResultSetInitialState>, _getAttributes: RdCall<RdGetAttributesRequest, RdResultSetInitialState>, _getPseudoColumns: RdCall<RdGetPseudoColumnsRequest, RdResultSetInitialState>, _getTableTypes: RdCall<Unit, RdResultSetInitialState>, _getTypeInfo: RdCall<Unit, RdResultSetInitialState>, _getMaxConnections: RdCall<Unit, Int>, _getUrl: RdCall<Unit, String>, _getUsername: RdCall<Unit, String>, databaseProductVersion: String, databaseMajorVersion: Int, databaseMinorVersion: Int)
    {
        this._getCatalogs = _getCatalogs
        this._getColumnPrivileges = _getColumnPrivileges
        this._getTables = _getTables
        this._getColumns = _getColumns
        this._getFunctions = _getFunctions
        this._getFunctionColumns = _getFunctionColumns
        this._getClientInfoProperties = _getClientInfoProperties
        this._getBestRowIdentifier = _getBestRowIdentifier
        this._getProcedures = _getProcedures
        this._getProcedureColumns = _getProcedureColumns
        this._getSchemas = _getSchemas
        this._getTablePrivileges = _getTablePrivileges
        this._getVersionColumns = _getVersionColumns
        this._getPrimaryKeys = _getPrimaryKeys
        this._getImportedKeys = _getImportedKeys
        this._getExportedKeys = _getExportedKeys
        this._getCrossReference = _getCrossReference
        this._getIndexInfo = _getIndexInfo
        this._getUDTs = _getUDTs
        this._getSuperTypes = _getSuperTypes
        this._getSuperTables = _getSuperTables
        this._getAttributes = _getAttributes
        this._getPseudoColumns = _getPseudoColumns
        this._getTableTypes = _getTableTypes
        this._getTypeInfo = _getTypeInfo
        this._getMaxConnections = _getMaxConnections
        this._getUrl = _getUrl
        this._getUsername = _getUsername
        this.databaseProductVersion = databaseProductVersion
        this.databaseMajorVersion = databaseMajorVersion
        this.databaseMinorVersion = databaseMinorVersion
        // Each call is added to bindableChildren under the name of its public property. The base
        // class uses this list when the model is bound, so a call left out here would still be
        // serialized but would not be bound together with the model.
        bindableChildren.add("getCatalogs" to _getCatalogs)
        bindableChildren.add("getColumnPrivileges" to _getColumnPrivileges)
        bindableChildren.add("getTables" to _getTables)
        bindableChildren.add("getColumns" to _getColumns)
        bindableChildren.add("getFunctions" to _getFunctions)
        bindableChildren.add("getFunctionColumns" to _getFunctionColumns)
        bindableChildren.add("getClientInfoProperties" to _getClientInfoProperties)
        bindableChildren.add("getBestRowIdentifier" to _getBestRowIdentifier)
        bindableChildren.add("getProcedures" to _getProcedures)
        bindableChildren.add("getProcedureColumns" to _getProcedureColumns)
        bindableChildren.add("getSchemas" to _getSchemas)
        bindableChildren.add("getTablePrivileges" to _getTablePrivileges)
        bindableChildren.add("getVersionColumns" to _getVersionColumns)
        bindableChildren.add("getPrimaryKeys" to _getPrimaryKeys)
        bindableChildren.add("getImportedKeys" to _getImportedKeys)
        bindableChildren.add("getExportedKeys" to _getExportedKeys)
        bindableChildren.add("getCrossReference" to _getCrossReference)
        bindableChildren.add("getIndexInfo" to _getIndexInfo)
        bindableChildren.add("getUDTs" to _getUDTs)
        bindableChildren.add("getSuperTypes" to _getSuperTypes)
        bindableChildren.add("getSuperTables" to _getSuperTables)
        bindableChildren.add("getAttributes" to _getAttributes)
        bindableChildren.add("getPseudoColumns" to _getPseudoColumns)
        bindableChildren.add("getTableTypes" to _getTableTypes)
        bindableChildren.add("getTypeInfo" to _getTypeInfo)
        bindableChildren.add("getMaxConnections" to _getMaxConnections)
        bindableChildren.add("getUrl" to _getUrl)
        bindableChildren.add("getUsername" to _getUsername)
    }
    /**
     * Builds a fresh model on the creating side; the version values are the only data the caller
     * supplies. Each new RdCall gets the same request/response marshaller pair that read uses at
     * that position. For example, the 26th call pairs Void with Int here and in read, matching
     * getMaxConnections.
     */
    constructor(databaseProductVersion: String, databaseMajorVersion: Int, databaseMinorVersion: Int  ) : this(
        com.jetbrains.rd.framework.impl.RdCall(FrameworkMarshallers.Void, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetColumnPrivilegesRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetTablesRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetColumnsRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetFunctionsRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetFunctionColumnsRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(FrameworkMarshallers.Void, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetBestRowIdentifierRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetProceduresRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetProcedureColumnsRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetSchemasRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetTablePrivilegesRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetVersionColumnsRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetKeysRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetKeysRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetKeysRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetCrossReferenceRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetIndexInfoRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetUDTsRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetSuperTypesRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetSuperTablesRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetAttributesRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(RdGetPseudoColumnsRequest, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(FrameworkMarshallers.Void, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(FrameworkMarshallers.Void, RdResultSetInitialState),
        com.jetbrains.rd.framework.impl.RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.Int),
        com.jetbrains.rd.framework.impl.RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.String),
        com.jetbrains.rd.framework.impl.RdCall(FrameworkMarshallers.Void, FrameworkMarshallers.String),
        databaseProductVersion,
        databaseMajorVersion,
        databaseMinorVersion
    )
    //pretty print
    override fun print(printer: PrettyPrinter) {
        // Prints the call members first and then the version values, in member order, each on its
        // own line inside an indented block.
        printer.println("RdDatabaseMetadata (")
        printer.indent {
            // Inside indent the receiver is the printer, so the unqualified print and println go
            // to the same printer each member writes its own text to.
            print("getCatalogs = "); _getCatalogs.print(printer); println()
            print("getColumnPrivileges = "); _getColumnPrivileges.print(printer); println()
            print("getTables = "); _getTables.print(printer); println()
            print("getColumns = "); _getColumns.print(printer); println()
            print("getFunctions = "); _getFunctions.print(printer); println()
            print("getFunctionColumns = "); _getFunctionColumns.print(printer); println()
            print("getClientInfoProperties = "); _getClientInfoProperties.print(printer); println()
            print("getBestRowIdentifier = "); _getBestRowIdentifier.print(printer); println()
            print("getProcedures = "); _getProcedures.print(printer); println()
            print("getProcedureColumns = "); _getProcedureColumns.print(printer); println()
            print("getSchemas = "); _getSchemas.print(printer); println()
            print("getTablePrivileges = "); _getTablePrivileges.print(printer); println()
            print("getVersionColumns = "); _getVersionColumns.print(printer); println()
            print("getPrimaryKeys = "); _getPrimaryKeys.print(printer); println()
            print("getImportedKeys = "); _getImportedKeys.print(printer); println()
            print("getExportedKeys = "); _getExportedKeys.print(printer); println()
            print("getCrossReference = "); _getCrossReference.print(printer); println()
            print("getIndexInfo = "); _getIndexInfo.print(printer); println()
            print("getUDTs = "); _getUDTs.print(printer); println()
            print("getSuperTypes = "); _getSuperTypes.print(printer); println()
            print("getSuperTables = "); _getSuperTables.print(printer); println()
            print("getAttributes = "); _getAttributes.print(printer); println()
            print("getPseudoColumns = "); _getPseudoColumns.print(printer); println()
            print("getTableTypes = "); _getTableTypes.print(printer); println()
            print("getTypeInfo = "); _getTypeInfo.print(printer); println()
            print("getMaxConnections = "); _getMaxConnections.print(printer); println()
            print("getUrl = "); _getUrl.print(printer); println()
            print("getUsername = "); _getUsername.print(printer); println()
            // The String and Int values use the print extension imported from the pretty-print
            // utilities, so they share the layout of the calls above.
            print("databaseProductVersion = "); databaseProductVersion.print(printer); println()
            print("databaseMajorVersion = "); databaseMajorVersion.print(printer); println()
            print("databaseMinorVersion = "); databaseMinorVersion.print(printer); println()
        }
        // print rather than println leaves the closing parenthesis unterminated, so an enclosing
        // printer can continue on the same line.
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): RdDatabaseMetadata   {
        // Clones each call with deepClonePolymorphic and passes the immutable String and Int
        // values as they are. The copy goes through the private constructor, so the cloned calls
        // become its own bindable children. Because withId is not applied, the copy does not take
        // this model's id.
        return RdDatabaseMetadata(
            _getCatalogs.deepClonePolymorphic(),
            _getColumnPrivileges.deepClonePolymorphic(),
            _getTables.deepClonePolymorphic(),
            _getColumns.deepClonePolymorphic(),
            _getFunctions.deepClonePolymorphic(),
            _getFunctionColumns.deepClonePolymorphic(),
            _getClientInfoProperties.deepClonePolymorphic(),
            _getBestRowIdentifier.deepClonePolymorphic(),
            _getProcedures.deepClonePolymorphic(),
            _getProcedureColumns.deepClonePolymorphic(),
            _getSchemas.deepClonePolymorphic(),
            _getTablePrivileges.deepClonePolymorphic(),
            _getVersionColumns.deepClonePolymorphic(),
            _getPrimaryKeys.deepClonePolymorphic(),
            _getImportedKeys.deepClonePolymorphic(),
            _getExportedKeys.deepClonePolymorphic(),
            _getCrossReference.deepClonePolymorphic(),
            _getIndexInfo.deepClonePolymorphic(),
            _getUDTs.deepClonePolymorphic(),
            _getSuperTypes.deepClonePolymorphic(),
            _getSuperTables.deepClonePolymorphic(),
            _getAttributes.deepClonePolymorphic(),
            _getPseudoColumns.deepClonePolymorphic(),
            _getTableTypes.deepClonePolymorphic(),
            _getTypeInfo.deepClonePolymorphic(),
            _getMaxConnections.deepClonePolymorphic(),
            _getUrl.deepClonePolymorphic(),
            _getUsername.deepClonePolymorphic(),
            databaseProductVersion,
            databaseMajorVersion,
            databaseMinorVersion
        )
    }
}
