/*
 * Builds the SQL Server flavour of the protocol-backed JDBC objects: connections, statements,
 * result sets, database metadata and parameter metadata. Each create method wraps the remote model
 * and initial state from its initialization data in a generic protocol class, passing in SQL
 * Server parsing and type translation, and passes itself so those objects can request further
 * objects here. createConnection must run first, because it stores the JdbcModel that the lazily
 * built pools, database metadata and statements read. A single ValueGetter and ValueSetter pair is
 * shared by rows, columns and parameters, and each statement kind uses one shared pool.
 */
package com.jetbrains.jdbc.sqlserver.factories

import com.jetbrains.jdbc.base.connections.ProtocolConnection
import com.jetbrains.jdbc.base.conversions.get.ValueGetter
import com.jetbrains.jdbc.base.conversions.set.ValueSetter
import com.jetbrains.jdbc.base.factories.jdbc.JdbcFactory
import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdDatabaseMetadata
import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.resultsets.ProtocolResultSet
import com.jetbrains.jdbc.base.resultsets.ProtocolResultSetMetaData
import com.jetbrains.jdbc.base.statements.ProtocolBasicStatement
import com.jetbrains.jdbc.base.statements.ProtocolCallableStatement
import com.jetbrains.jdbc.base.statements.ProtocolPreparedStatement
import com.jetbrains.jdbc.base.statements.parameters.ProtocolParameterMetadata
import com.jetbrains.jdbc.base.statements.parameters.StatementParameters
import com.jetbrains.jdbc.base.utils.logging.LoggerProvider
import com.jetbrains.jdbc.base.utils.protocol.initialization.BasicStatementInitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.CalledStatementInitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.ConnectionInitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.ParameterInitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.PreparedStatementInitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.ResultSetInitializationData
import com.jetbrains.jdbc.base.utils.protocol.pooling.BasicStatementPool
import com.jetbrains.jdbc.base.utils.protocol.pooling.CallableStatementPool
import com.jetbrains.jdbc.base.utils.protocol.pooling.PreparedStatementPool
import com.jetbrains.jdbc.base.utils.protocol.pooling.StatementParameterPool
import com.jetbrains.jdbc.sqlserver.SqlServerDatabaseMetadata
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToJavaTypeTranslator
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.jdbc.sqlserver.SqlServerStatementParser
import com.jetbrains.jdbc.sqlserver.converters.createGetValueConverterProvider
import com.jetbrains.jdbc.sqlserver.converters.createSetValueConverterProvider
import com.jetbrains.rd.util.lifetime.Lifetime

import java.sql.CallableStatement
import java.sql.Connection
import java.sql.DatabaseMetaData
import java.sql.ParameterMetaData
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.Statement

class SqlServerFactory(private val loggerProvider: LoggerProvider) : JdbcFactory {
    /**
     * Assigned only in createConnection, so calling any member that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var jdbcModel: JdbcModel

    /**
     * Built once per factory from the SQL Server get-converters and then shared by every column
     * and parameter this factory creates, together with valueSetter below.
     */
    private val valueGetter: ValueGetter = ValueGetter(
        createGetValueConverterProvider()
    )
    private val valueSetter: ValueSetter = ValueSetter(
        createSetValueConverterProvider()
    )
    private val rowsAndColumnsFactory: SqlServerRowsAndColumnsFactory =
        SqlServerRowsAndColumnsFactory(valueGetter, valueSetter)
    private val cursorFactory: SqlServerCursorFactory = SqlServerCursorFactory(rowsAndColumnsFactory)
    /**
     * The pools are lazy because they need jdbcModel, which exists only after createConnection. A
     * lazy value is built once, so the pools keep the model that was set when they were first
     * touched, even if jdbcModel is later reassigned.
     */
    private val basicStatementPool by lazy { BasicStatementPool(jdbcModel, 10) }
    private val preparedStatementPool by lazy { PreparedStatementPool(jdbcModel, 10) }
    private val callableStatementPool by lazy { CallableStatementPool(jdbcModel, 10) }
    private val statementParameterPool by lazy { StatementParameterPool(jdbcModel, 10) }
    /**
     * Lazy for the same reason as the pools, since it pulls in statementParameterPool; it is first
     * touched when a prepared or callable statement is created.
     */
    private val parametersFactory: SqlServerParametersFactory by lazy {
        SqlServerParametersFactory(
            valueGetter,
            valueSetter,
            statementParameterPool
        )
    }

    override fun createConnection(
        rdConnection: ConnectionInitializationData,
        jdbcModel: JdbcModel,
        parentLifetime: Lifetime
    ): Connection {
        // This must come before the pool arguments below are read, since reading them runs their
        // lazy initializers, which capture jdbcModel.
        this.jdbcModel = jdbcModel

        // Gets its own lifetime nested under parentLifetime, so it ends when the parent does. It
        // receives all four pools and this factory, which it can use to create its statements and
        // result sets.
        return ProtocolConnection(
            rdConnection.model,
            rdConnection.initialState,
            parentLifetime.createNested(),
            this,
            basicStatementPool,
            preparedStatementPool,
            callableStatementPool,
            statementParameterPool,
            SqlServerStatementParser
        )
    }

    override fun createDatabaseMetadata(
        connection: Connection,
        rdDatabaseMetadata: RdDatabaseMetadata,
        parentLifetime: Lifetime
    ): DatabaseMetaData {
        // The metadata object receives the nested definition rather than only its lifetime, so it
        // can end its own scope without ending the parent.
        val definition = parentLifetime.createNested()

        return SqlServerDatabaseMetadata(
            definition,
            connection,
            rdDatabaseMetadata,
            jdbcModel,
            this
        )
    }

    override fun createResultSet(
        lifetime: Lifetime,
        rdResultSet: ResultSetInitializationData,
        parentStatement: Statement?
    ): ResultSet {
        // The cursor and the result set share this one scope: the cursor gets its lifetime and the
        // result set gets the definition, so ending the result set also ends its cursor.
        val resultSetLifetimeDefinition = lifetime.createNested()
        // The cursor type, concurrency and initial row count all come from the initial state sent
        // over the protocol, not from the parent statement. Rows and columns are built through
        // rowsAndColumnsFactory.
        val cursor = cursorFactory.createCursor(
            rdResultSet.model,
            rdResultSet.initialState.cursorType,
            rdResultSet.initialState.concurrency,
            rdResultSet.initialState.initialRowsCount,
            resultSetLifetimeDefinition.lifetime
        )

        return ProtocolResultSet(
            resultSetLifetimeDefinition,
            parentStatement,
            rdResultSet.model,
            rdResultSet.initialState,
            this,
            cursor
        )
    }

    /**
     * Unlike the prepared and callable variants, this takes no parameter list and no
     * parametersFactory, so building it does not force the parameter pool to be created.
     */
    override fun createStatement(
        connection: Connection,
        rdStatement: BasicStatementInitializationData,
        parentLifetime: Lifetime
    ): Statement {
        return ProtocolBasicStatement(
            connection,
            rdStatement.model,
            rdStatement.initialState,
            jdbcModel,
            basicStatementPool,
            parentLifetime.createNested(),
            this,
            SqlServerStatementParser
        )
    }

    override fun createPreparedStatement(
        connection: Connection,
        rdStatement: PreparedStatementInitializationData,
        parameters: List<ParameterInitializationData>,
        parentLifetime: Lifetime
    ): PreparedStatement {
        // The statement owns this nested definition, so closing it ends only its own scope and
        // leaves the connection's scope running.
        val statementLifetime = parentLifetime.createNested()

        return ProtocolPreparedStatement(
            connection,
            statementLifetime,
            this,
            parametersFactory,
            preparedStatementPool,
            rdStatement.model,
            rdStatement.initialState,
            jdbcModel,
            parameters,
            SqlServerStatementParser
        )
    }

    /**
     * Same as the prepared case, plus the native type translator, which the prepared statement
     * does not receive.
     */
    override fun createCallableStatement(
        connection: Connection,
        rdStatement: CalledStatementInitializationData,
        parameters: List<ParameterInitializationData>,
        parentLifetime: Lifetime
    ): CallableStatement {
        val statementLifetime = parentLifetime.createNested()

        return ProtocolCallableStatement(
            connection,
            statementLifetime,
            this,
            parametersFactory,
            callableStatementPool,
            rdStatement.model,
            rdStatement.initialState,
            jdbcModel,
            parameters,
            SqlServerJdbcToNativeTypeTranslator,
            SqlServerStatementParser
        )
    }

    /**
     * Needs no lifetime or pool: it combines the remote result-set description with the native and
     * Java type translators.
     */
    override fun createResultSetMetadata(rdResultSet: RdResultSet): ResultSetMetaData {
        return ProtocolResultSetMetaData(
            rdResultSet,
            SqlServerJdbcToNativeTypeTranslator,
            SqlServerJdbcToJavaTypeTranslator
        )
    }

    /**
     * Mirrors createResultSetMetadata, reading parameter types from the statement's parameters
     * through the same two translators.
     */
    override fun createStatementParameterMetadata(parameters: StatementParameters): ParameterMetaData {
        return ProtocolParameterMetadata(
            parameters,
            SqlServerJdbcToNativeTypeTranslator,
            SqlServerJdbcToJavaTypeTranslator
        )
    }
}
