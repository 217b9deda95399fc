/*
 * Gives a cursor over rows streamed in from a remote result set through an rd protocol. Moves
 * block until the wanted row arrives, the stream finishes, or a failure is reported. The
 * constructor installs an RdFetchWindow through the protocol scheduler and subscribes to its
 * finished, rowReceived and failed signals. Those callbacks store rows in receivedRows and signal
 * one condition under the same lock that the move methods hold while they read and wait. Closing
 * ends the lifetime, which fires abort and clears the window on the scheduler.
 */
package com.jetbrains.jdbc.base.resultsets.models.windows

import com.jetbrains.jdbc.base.factories.IRowsAndColumnsFactory
import com.jetbrains.jdbc.base.models.RdFetchWindow
import com.jetbrains.jdbc.base.models.RdGetResultSetRow
import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.resultsets.models.FetchWindowMoveResult
import com.jetbrains.jdbc.base.resultsets.models.FetchWindowMoveResult.Companion.couldNotReach
import com.jetbrains.jdbc.base.resultsets.models.FetchWindowMoveResult.Companion.reached
import com.jetbrains.jdbc.base.resultsets.models.IResultSetRow
import com.jetbrains.jdbc.base.resultsets.models.ResultSetRowMetadata
import com.jetbrains.jdbc.base.utils.exceptions.fetchWindowIsClosed
import com.jetbrains.jdbc.base.utils.protocol.queueAndWait
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.onTermination
import com.jetbrains.rd.util.reactive.valueOrThrow

import java.sql.SQLException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class FetchWindow(
  private val lifetimeDefinition: LifetimeDefinition,
  private val rowsAndColumnsFactory: IRowsAndColumnsFactory,
  private val rdResultSet: RdResultSet,
) : IFetchWindow {

  private val lock = ReentrantLock()
  private val awaitedRowArrivedOrNoMoreRows = lock.newCondition()
  /**
   * The 1-based position a blocked caller needs, or null when nobody waits.
   */
  private var awaitedRowPosition: Int? = null
  private val metadata = ResultSetRowMetadata(rdResultSet.metadata.valueOrThrow)
  /**
   * Count of rows received, which is also the next 0-based key. Once the row stored under key k
   * arrives, it equals k + 1, the 1-based position. For example, a wait for position 3 is woken
   * when key 2 is stored.
   */
  private var lastReceivedRowNumber = 0
  /**
   * Once set, every later wait or lookup throws an SQLException carrying this message.
   */
  private var failed: String? = null
  private val receivedRows: MutableMap<Int, RdGetResultSetRow> = HashMap()

  override var position: Int = 0
    private set

  override var currentRow: IResultSetRow? = null

  init {
    rdResultSet.protocol.scheduler.queueAndWait {
      rdResultSet.fetchWindow.set(RdFetchWindow())
      // After this runs, the rdFetchWindow getter throws, so no further moves succeed.
      lifetimeDefinition.onTermination {
        rdFetchWindow.protocol.scheduler.invokeOrQueue {
          rdFetchWindow.abort.fire(Unit)
          rdResultSet.fetchWindow.set(null)
        }
      }
      rdFetchWindow.finished.advise(lifetimeDefinition) {
        lock.withLock {
          // Only a true finished value wakes a waiter.
          if (it) {
            awaitedRowArrivedOrNoMoreRows.signal()
          }
        }
      }
      rdFetchWindow.rowReceived.advise(lifetimeDefinition) {
        lock.withLock {
          for (rdRow in it) {
            receivedRows[lastReceivedRowNumber++] = rdRow
            if (lastReceivedRowNumber == awaitedRowPosition) {
              awaitedRowArrivedOrNoMoreRows.signal()
            }
          }
        }
      }
      rdFetchWindow.failed.advise(lifetimeDefinition) {
        lock.withLock {
          failed = it
          awaitedRowArrivedOrNoMoreRows.signal()
        }
      }
    }
  }

  internal val rdFetchWindow: RdFetchWindow
    get() = rdResultSet.fetchWindow.value ?: throw fetchWindowIsClosed()

  override fun close() {
    lifetimeDefinition.terminate()
  }

  override fun previous(): FetchWindowMoveResult {
    return moveBackward(-1)
  }

  override fun next(): FetchWindowMoveResult {
    return moveForward(1)
  }

  override fun last(): FetchWindowMoveResult {
    val value = waitForLast()
    return if (value == null) {
      position = 0
      currentRow = null
      couldNotReach(1)
    } else {
      // Keys run from 0 to n-1 without gaps, so the row count is the 1-based position of the last
      // row.
      position = receivedRows.size
      currentRow = rowsAndColumnsFactory.createResultSetRow(position, value, metadata)
      reached()
    }
  }

  override fun moveForward(steps: Int): FetchWindowMoveResult {
    val target = position + steps
    val value = getOrWait(target)
    return if (value == null) {
      position = 0
      currentRow = null
      // Leaves the cursor before the first row. For example, with 5 rows, position 4 and steps 3,
      // the target is 7 and the result is couldNotReach(2).
      couldNotReach(target - receivedRows.size)
    } else {
      position = target
      currentRow = rowsAndColumnsFactory.createResultSetRow(target, value, metadata)
      reached()
    }
  }

  override fun moveBackward(steps: Int): FetchWindowMoveResult {
    // Steps are negative here, as previous() shows by passing -1.
    val target = position + steps
    return if (target <= 0) {
      position = 0
      currentRow = null
      // For example, from position 2 with steps -3 the target is -1, which gives
      // couldNotReach(-2).
      couldNotReach(target - 1)
    } else {
      position = target
      currentRow = rowsAndColumnsFactory.createResultSetRow(target, getOrWait(target)!!, metadata)
      reached()
    }
  }

  private fun getOrWait(position: Int): RdGetResultSetRow? {
    lock.withLock {
      while (true) {
        val row = getValue(position)
        // A reported failure is checked before the row is returned, so it overrides a row that is
        // already present.
        failed?.let { throw SQLException(it) }
        if (row != null) {
          awaitedRowPosition = null
          return row
        }
        if (isFinished()) {
          awaitedRowPosition = null
          return null
        } else {
          awaitedRowPosition = position
        }
        // Waiting sits in a loop, so a wake-up that does not bring the awaited row just re-checks
        // the received rows, failure and finished state.
        awaitedRowArrivedOrNoMoreRows.await()
      }
    }
    return null
  }

  private fun waitForLast(): RdGetResultSetRow? {
    lock.withLock {
      // Waits for the whole stream, so this blocks until the server reports that it is finished.
      while (!isFinished()) {
        failed?.let { throw SQLException(it) }
        awaitedRowArrivedOrNoMoreRows.await()
      }
    }
    return if (receivedRows.isEmpty()) null else receivedRows[receivedRows.size - 1]
  }

  // Positions are 1-based, receivedRows keys are 0-based.
  private fun getValue(position: Int): RdGetResultSetRow? {
    return receivedRows[position - 1]
  }

  private fun isFinished(): Boolean {
    // Reads through rdFetchWindow, so it throws once the window has been closed.
    return rdFetchWindow.finished.value
  }
}
