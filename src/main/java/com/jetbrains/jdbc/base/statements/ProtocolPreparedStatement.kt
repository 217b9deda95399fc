/*
 * Gives the JDBC PreparedStatement type to a statement whose behaviour all comes from
 * ProtocolStatementWithParameters, specialised to RdPreparedStatement. The constructor takes the
 * connection, lifetime, factories, pool, remote statement, initial state, model, parameter data
 * and parser, and hands them on.
 */
package com.jetbrains.jdbc.base.statements

import com.jetbrains.jdbc.base.factories.IParametersFactory
import com.jetbrains.jdbc.base.factories.jdbc.JdbcFactory
import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdPreparedStatement
import com.jetbrains.jdbc.base.models.RdStatementWithParamsInitialState
import com.jetbrains.jdbc.base.utils.protocol.initialization.ParameterInitializationData
import com.jetbrains.jdbc.base.utils.protocol.pooling.IPreparedStatementPool
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

import java.sql.Connection
import java.sql.PreparedStatement

/**
 * Every argument goes to the base class unchanged and in the same order, and the class has no
 * body. Any change to the base constructor must therefore be repeated here.
 */
class ProtocolPreparedStatement(
  connection: Connection,
  lifetimeDefinition: LifetimeDefinition,
  jdbcFactory: JdbcFactory,
  parametersFactory: IParametersFactory,
  preparedStatementPool: IPreparedStatementPool,
  remoteStatement: RdPreparedStatement,
  initialState: RdStatementWithParamsInitialState,
  rdModel: JdbcModel,
  rdParameters: List<ParameterInitializationData>,
  statementParser: IStatementParser,
): ProtocolStatementWithParameters<RdPreparedStatement>(
  connection,
  lifetimeDefinition,
  jdbcFactory,
  parametersFactory,
  preparedStatementPool,
  remoteStatement,
  initialState,
  rdModel,
  rdParameters,
  statementParser,
),
  PreparedStatement
