/*
 * Rents and returns statement parameter objects in batches, reusing ids from the free list before
 * creating new ones. rentParameters builds every requested parameter and registers new ones in
 * model.parameters. It then fires one createParameters event on the statement carrying all the
 * initial states. returnParameters queues ids until poolSize is reached and removes the rest from
 * the map.
 */
package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdStatementParameter
import com.jetbrains.jdbc.base.models.RdStatementParameterInitialState
import com.jetbrains.jdbc.base.models.RdStatementWithParams
import com.jetbrains.jdbc.base.utils.protocol.queueAndWait
import com.jetbrains.jdbc.base.utils.protocol.initialization.ParameterInitializationData

class StatementParameterPool(model: JdbcModel, poolSize: Int) : ProtocolPool(model, poolSize), IStatementParameterPool {

	override fun rentParameters(statement: RdStatementWithParams, count: Int): List<ParameterInitializationData> {
		// A zero count returns before the scheduler is used, so no empty createParameters event is
		// fired.
		if (count == 0) return emptyList()

		val parameters = ArrayList<ParameterInitializationData>()

		return scheduler.queueAndWait {
			for (i in 0 until count) {
				if (freeObjects.isEmpty()) {
					objectId++
					val parameter = RdStatementParameter(objectId)
					model.parameters[parameter.id] = parameter
					parameters.add(ParameterInitializationData(parameter, getInitialState(parameter.id)))
				} else {
					val parameter = model.parameters[freeObjects.removeFirst()]!!
					parameters.add(ParameterInitializationData(parameter, getInitialState(parameter.id)))
				}
			}

			statement.createParameters.fire(
				parameters.map {
					it.initialState
				}
			)

			parameters
		}
	}

	override fun returnParameters(vararg parameters: RdStatementParameter) {
		scheduler.queueAndWait {
			for (parameter in parameters) {
				// The limit is checked for each parameter. With poolSize 2, one free id and three
				// parameters returned, one id is queued and two are removed.
				if (freeObjects.size >= poolSize) {
					model.parameters.remove(parameter.id)
				} else {
					freeObjects.addLast(parameter.id)
				}
			}
		}
	}

	override fun returnParameter(parameter: RdStatementParameter) {
		returnParameters(parameter)
	}

	private fun getInitialState(id: Int) = RdStatementParameterInitialState(null, null, id)
}
