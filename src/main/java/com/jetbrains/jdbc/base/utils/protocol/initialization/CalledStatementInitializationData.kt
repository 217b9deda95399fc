/*
 * Binds InitializationData to a callable statement's rd model and its parameterized statement
 * state, which is the same state type the prepared statement variant uses.
 */
package com.jetbrains.jdbc.base.utils.protocol.initialization

import com.jetbrains.jdbc.base.models.RdCallableStatement
import com.jetbrains.jdbc.base.models.RdStatementWithParamsInitialState

class CalledStatementInitializationData(
    model: RdCallableStatement,
    initialState: RdStatementWithParamsInitialState
) : InitializationData<RdCallableStatement, RdStatementWithParamsInitialState>(model, initialState)
