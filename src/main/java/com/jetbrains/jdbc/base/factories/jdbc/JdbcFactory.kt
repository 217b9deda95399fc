/*
 * Declares how protocol initialization data and models become standard java.sql objects:
 * connections, database and result-set metadata, result sets, plain, prepared and callable
 * statements, and parameter metadata. Statement and database-metadata creation each take a
 * Connection, so a Connection from createConnection must exist first. Most create methods also
 * take a Lifetime, while the two metadata builders at the end take only model data.
 */
package com.jetbrains.jdbc.base.factories.jdbc

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdDatabaseMetadata
import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.statements.parameters.StatementParameters
import com.jetbrains.jdbc.base.utils.protocol.initialization.BasicStatementInitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.CalledStatementInitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.ConnectionInitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.ParameterInitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.PreparedStatementInitializationData
import com.jetbrains.jdbc.base.utils.protocol.initialization.ResultSetInitializationData
import com.jetbrains.rd.util.lifetime.Lifetime

import java.sql.CallableStatement
import java.sql.Connection
import java.sql.DatabaseMetaData
import java.sql.ParameterMetaData
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.Statement

interface JdbcFactory {
    fun createConnection(rdConnection: ConnectionInitializationData, jdbcModel: JdbcModel, parentLifetime: Lifetime): Connection

    fun createDatabaseMetadata(connection: Connection, rdDatabaseMetadata: RdDatabaseMetadata, parentLifetime: Lifetime): DatabaseMetaData
    /**
     * Takes its own Lifetime as the first argument rather than a parent one, and parentStatement
     * is null when the caller omits it.
     */
    fun createResultSet(lifetime: Lifetime, rdResultSet: ResultSetInitializationData, parentStatement: Statement? = null): ResultSet

    fun createStatement(connection: Connection, rdStatement: BasicStatementInitializationData, parentLifetime: Lifetime): Statement
    /**
     * Parameter data comes as a separate list beside the statement data, and callable statements
     * follow the same shape.
     */
    fun createPreparedStatement(connection: Connection, rdStatement: PreparedStatementInitializationData, parameters: List<ParameterInitializationData>, parentLifetime: Lifetime): PreparedStatement
    fun createCallableStatement(connection: Connection, rdStatement: CalledStatementInitializationData, parameters: List<ParameterInitializationData>, parentLifetime: Lifetime): CallableStatement

    fun createResultSetMetadata(rdResultSet: RdResultSet): ResultSetMetaData
    fun createStatementParameterMetadata(parameters: StatementParameters): ParameterMetaData
}
