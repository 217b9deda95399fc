/*
 * Binds InitializationData's type parameters to an rd result set model and the result set's
 * initial state, with no added members.
 */
package com.jetbrains.jdbc.base.utils.protocol.initialization

import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.models.RdResultSetInitialState

class ResultSetInitializationData(
    model: RdResultSet,
    initialState: RdResultSetInitialState
) : InitializationData<RdResultSet, RdResultSetInitialState>(model, initialState)
