package com.jetbrains.jdbc.base.factories

import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdStatementParameterMetadata
import com.jetbrains.jdbc.base.statements.parameters.IStatementParameter
import com.jetbrains.jdbc.base.utils.protocol.initialization.ParameterInitializationData
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * Builds the parameter at the given 0-based index. Metadata and out values are handed over as
 * lookups by index, so nothing is fetched until the parameter reads them.
 */
interface IParametersFactory {
    fun createStatementParameter(
        index: Int,
        rdParameter: ParameterInitializationData,
        lifetime: Lifetime,
        getMyMetadata: (Int) -> RdStatementParameterMetadata,
        getMyOutValue: (Int) -> RdGetValueResponse?
    ): IStatementParameter
}
