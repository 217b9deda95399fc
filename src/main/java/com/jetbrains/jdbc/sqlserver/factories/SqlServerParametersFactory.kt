/*
 * Turns each parameter's initialization data into a generic StatementParameter that is wired to
 * the shared value converters and parameter pool. SqlServerFactory builds it lazily and hands it
 * to prepared and callable statements, which call it once per parameter.
 */
package com.jetbrains.jdbc.sqlserver.factories

import com.jetbrains.jdbc.base.conversions.get.ValueGetter
import com.jetbrains.jdbc.base.conversions.set.ValueSetter
import com.jetbrains.jdbc.base.factories.IParametersFactory
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdStatementParameterMetadata
import com.jetbrains.jdbc.base.statements.parameters.IStatementParameter
import com.jetbrains.jdbc.base.statements.parameters.StatementParameter
import com.jetbrains.jdbc.base.utils.protocol.initialization.ParameterInitializationData
import com.jetbrains.jdbc.base.utils.protocol.pooling.IStatementParameterPool
import com.jetbrains.rd.util.lifetime.Lifetime

class SqlServerParametersFactory(
    private val valueGetter: ValueGetter,
    private val valueSetter: ValueSetter,
    private val statementParameterPool: IStatementParameterPool
) : IParametersFactory {

    /**
     * The two callbacks are passed through without being called here, so the parameter can look up
     * its metadata and OUT value later by index. A null response from getMyOutValue is allowed by
     * the type.
     */
    override fun createStatementParameter(
        index: Int,
        rdParameter: ParameterInitializationData,
        lifetime: Lifetime,
        getMyMetadata: (Int) -> RdStatementParameterMetadata,
        getMyOutValue: (Int) -> RdGetValueResponse?
    ): IStatementParameter {
        return StatementParameter(
            index,
            rdParameter.model,
            rdParameter.initialState,
            statementParameterPool,
            lifetime,
            getMyMetadata,
            getMyOutValue,
            valueGetter,
            valueSetter
        )
    }
}
