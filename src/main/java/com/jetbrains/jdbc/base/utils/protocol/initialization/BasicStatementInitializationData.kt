/*
 * Binds InitializationData's type parameters to a basic statement's rd model and its initial
 * state, adding no behavior of its own.
 */
package com.jetbrains.jdbc.base.utils.protocol.initialization

import com.jetbrains.jdbc.base.models.RdBasicStatement
import com.jetbrains.jdbc.base.models.RdBasicStatementInitialState

class BasicStatementInitializationData(model: RdBasicStatement, initialState: RdBasicStatementInitialState) :
    InitializationData<RdBasicStatement, RdBasicStatementInitialState>(model, initialState)
