/*
 * Holds the state every pool shares: the queue of free ids, the last issued id and the protocol
 * scheduler that subclasses run their changes through.
 */
package com.jetbrains.jdbc.base.utils.protocol.pooling

import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.LinkedList

abstract class ProtocolPool(protected val model: JdbcModel, protected val poolSize: Int) {
	protected val freeObjects: LinkedList<Int> = LinkedList()
	protected var objectId: Int = 0

	protected val scheduler: IScheduler
		get() = model.protocol.scheduler
}
