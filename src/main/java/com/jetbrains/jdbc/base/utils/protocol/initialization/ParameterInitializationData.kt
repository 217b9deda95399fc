package com.jetbrains.jdbc.base.utils.protocol.initialization

import com.jetbrains.jdbc.base.models.RdStatementParameter
import com.jetbrains.jdbc.base.models.RdStatementParameterInitialState

/**
 * Pairs a statement parameter model with its initial state.
 */
class ParameterInitializationData(model: RdStatementParameter, initialState: RdStatementParameterInitialState) :
    InitializationData<RdStatementParameter, RdStatementParameterInitialState>(model, initialState)
