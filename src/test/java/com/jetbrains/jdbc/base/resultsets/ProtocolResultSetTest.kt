/*
 * Builds a ProtocolResultSet around a cursor whose only working call is getMetadata, and checks
 * that findColumn maps column names to 1-based indexes, ignoring case. Everything else the
 * constructor needs is wired so that any use fails or goes nowhere: both factories throw on every
 * call, and the wire drops each message. The lifetime is terminated after each test, which also
 * ends the nested lifetime the result set gets.
 */
package com.jetbrains.jdbc.base.resultsets

import com.jetbrains.jdbc.base.factories.IRowsAndColumnsFactory
import com.jetbrains.jdbc.base.factories.jdbc.JdbcFactory
import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.models.RdResultSetColumnMetadata
import com.jetbrains.jdbc.base.models.RdResultSetInitialState
import com.jetbrains.jdbc.base.resultsets.cursors.CursorBuilder
import com.jetbrains.jdbc.base.resultsets.cursors.moves.FakeRemoteCursor
import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.framework.base.WireBase
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.threading.SynchronousScheduler
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy
import java.sql.ResultSet

class ProtocolResultSetTest {
    private val lifetime = LifetimeDefinition()

    @AfterEach
    fun tearDown() {
        lifetime.terminate()
    }

    /**
     * Every column has the same metadata except name and label, which both take the given name.
     */
    private fun column(name: String) = RdResultSetColumnMetadata(
        isAutoIncrement = false, isCaseSensitive = false, isSearchable = true, isCurrency = false,
        isNullable = true, isSigned = true, displaySize = 10, label = name, name = name, schema = null,
        precision = 10, scale = 0, table = null, catalog = null, sqlType = 56, typeName = "int",
        isReadonly = false, isWritable = true, isDefinitelyWritable = false
    )

    /** A result set over a cursor whose remote side knows only the columns; the wire sends nowhere. */
    private fun resultSet(vararg columns: String): ResultSet {
        // With window size 0, each fetch returns a window with no rows. Only getMetadata is
        // overridden, so row changes still throw.
        val remoteCursor = object : FakeRemoteCursor(0) {
            override fun getMetadata() = columns.map(::column).toTypedArray()
        }
        // The dynamic proxy implements the interface with a handler that throws for every method,
        // so nothing can be built through this factory.
        val rowsAndColumnsFactory = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IRowsAndColumnsFactory::class.java)) { _, _, _ ->
            throw UnsupportedOperationException()
        } as IRowsAndColumnsFactory
        val jdbcFactory = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(JdbcFactory::class.java)) { _, _, _ ->
            throw UnsupportedOperationException()
        } as JdbcFactory
        // send discards its message, so binding the model needs no connected peer.
        val wire = object : WireBase(SynchronousScheduler) {
            override fun send(id: RdId, writer: (AbstractBuffer) -> Unit) {}
        }
        val protocol = Protocol("test", Serializers(), Identities(IdKind.Client), SynchronousScheduler, wire, lifetime)
        val rdResultSet = RdResultSet()
        // The model is identified and then bound to the protocol before use. Its id is mixed from
        // the name resultSet.
        rdResultSet.identify(protocol.identity, RdId.Null.mix("resultSet"))
        rdResultSet.bind(lifetime, protocol, "resultSet")
        // The initial state describes a forward-only, read-only result set with columns.size
        // columns.
        val initialState = RdResultSetInitialState(0, ResultSet.FETCH_FORWARD, ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT, columns.size, 0, 1)
        val cursor = CursorBuilder(0, rowsAndColumnsFactory, remoteCursor).build()
        // The result set gets a lifetime nested in the test's, so tearDown's terminate ends it
        // too.
        return ProtocolResultSet(lifetime.createNested(), null, rdResultSet, initialState, jdbcFactory, cursor)
    }

    @Test
    fun `findColumn gives the 1-based index that the getters take`() {
        val resultSet = resultSet("id", "name", "price")
        assertEquals(1, resultSet.findColumn("id"))
        // PRICE finds price, so the lookup ignores case.
        assertEquals(3, resultSet.findColumn("PRICE"))
    }
}
