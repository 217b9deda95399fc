/*
 * Rents count parameter models for a statement with parameters, returning them as initialization
 * data. Models are given back either several at once through the vararg method or one at a time.
 */
package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.RdStatementParameter
import com.jetbrains.jdbc.base.models.RdStatementWithParams
import com.jetbrains.jdbc.base.utils.protocol.initialization.ParameterInitializationData

interface IStatementParameterPool {

	fun rentParameters(statement: RdStatementWithParams, count: Int): List<ParameterInitializationData>

	fun returnParameters(vararg parameters: RdStatementParameter)

	fun returnParameter(parameter: RdStatementParameter)
}
