/*
 * Binds InitializationData's type parameters to an rd connection model and the connection's
 * initial state, with no added members.
 */
package com.jetbrains.jdbc.base.utils.protocol.initialization

import com.jetbrains.jdbc.base.models.RdConnection
import com.jetbrains.jdbc.base.models.RdConnectionInitialState

class ConnectionInitializationData(model: RdConnection, initialState: RdConnectionInitialState) :
    InitializationData<RdConnection, RdConnectionInitialState>(model, initialState)
