/*
 * Binds InitializationData to a prepared statement's rd model and its parameterized statement
 * state, which it shares with the callable statement variant.
 */
package com.jetbrains.jdbc.base.utils.protocol.initialization

import com.jetbrains.jdbc.base.models.RdPreparedStatement
import com.jetbrains.jdbc.base.models.RdStatementWithParamsInitialState

class PreparedStatementInitializationData(
    model: RdPreparedStatement,
    initialState: RdStatementWithParamsInitialState
) : InitializationData<RdPreparedStatement, RdStatementWithParamsInitialState>(model, initialState)
