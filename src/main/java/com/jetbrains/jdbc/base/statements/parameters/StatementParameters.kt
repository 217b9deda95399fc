/*
 * Holds a statement's parameter objects, built in order from the initialization data, and finds
 * them by 1-based position or by name. Each parameter gets lambdas that read its metadata and out
 * value through this object, so both are fetched through the protocol only when first asked for.
 * Metadata is fetched once, while out values stay cached until statementExecuted drops them and
 * the next read fetches them again.
 */
package com.jetbrains.jdbc.base.statements.parameters

import com.jetbrains.jdbc.base.factories.IParametersFactory
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdStatementParameterMetadata
import com.jetbrains.jdbc.base.models.RdStatementWithParams
import com.jetbrains.jdbc.base.utils.InvalidatableLazy
import com.jetbrains.jdbc.base.utils.exceptions.parameterNotFound
import com.jetbrains.jdbc.base.utils.protocol.getOutValues
import com.jetbrains.jdbc.base.utils.protocol.getParameterMetadata
import com.jetbrains.jdbc.base.utils.protocol.initialization.ParameterInitializationData
import com.jetbrains.rd.util.lifetime.Lifetime

class StatementParameters(
    private val rdStatementWithParams: RdStatementWithParams,
    rdParameters: List<ParameterInitializationData>,
    parametersFactory: IParametersFactory,
    statementLifetime: Lifetime,
) {
    /**
     * Fetched at most once, and also used for name lookup, so entry i must describe parameter i.
     */
    val metadata: List<RdStatementParameterMetadata> by lazy { rdStatementWithParams.getParameterMetadata(statementLifetime) }
    /**
     * Unlike metadata this cache can be reset, since statementExecuted invalidates it.
     */
    private val outValues = InvalidatableLazy({ rdStatementWithParams.getOutValues(statementLifetime) })
    private val parameters = mutableListOf<IStatementParameter>()
    val count: Int

    init {
        for (i in rdParameters.indices) {
            // The index given here is 0-based, while getParameter(Int) takes 1-based positions.
            val parameter = parametersFactory.createStatementParameter(
                i,
                rdParameters[i],
                statementLifetime,
                { index -> metadata[index] },
                { index -> outValues.value[index] }
            )
            parameters.add(parameter)
        }
        count = parameters.size
    }

    fun getParameter(index: Int): IStatementParameter {
        // With 3 parameters, positions 1 to 3 are valid and 0 or 4 throw.
        if (index < 1 || index - 1 >= parameters.size) {
            throw parameterNotFound(index)
        }
        return parameters[index - 1]
    }

    fun getParameter(name: String): IStatementParameter {
        val index = getParameterIndex(name)
        if (index == -1)
            throw parameterNotFound(name)
        return parameters[index]
    }

    /**
     * Returns a 0-based index, or -1 when no name matches in any letter case.
     */
    private fun getParameterIndex(name: String): Int {
        var index = -1

        // An exact name match wins; otherwise the first case-insensitive match is used.
        for (i in parameters.indices) {
            val parameterMetadata = metadata[i]
            if (parameterMetadata.name == name) {
                index = i
                break
            }
            else if (index == -1 && parameterMetadata.name.equals(name, ignoreCase = true)) {
                index = i
            }
        }
        return index
    }

    fun clearPendingValues() {
        for (parameter in parameters) {
            parameter.clearPendingValue()
        }
    }

    /**
     * Only out values are reset, and metadata stays cached.
     */
    fun statementExecuted() {
        outValues.invalidate()
    }
}
