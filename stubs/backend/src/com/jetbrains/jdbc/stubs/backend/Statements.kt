// Stand-in for the real .NET backend, which can't be had: the driver's statements (basic, prepared
// and callable) and their parameters, run on H2.
package com.jetbrains.jdbc.stubs.backend

import com.jetbrains.jdbc.base.models.*
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import java.sql.BatchUpdateException
import java.sql.CallableStatement
import java.sql.DatabaseMetaData
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.Statement

private val EXEC = Regex("""\s*EXEC(?:UTE)?\s+(\?\s*=\s*)?([^\s(]+)(.*)""", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

class StubParameter(rd: RdStatementParameter, lifetime: Lifetime) {
    var input: RdSetValueRequest? = null
    var outType: Int? = null

    init {
        rd.setInputValue.advise(lifetime) { input = it }
        rd.setOutParameterType.advise(lifetime) { outType = it }
    }
}

class StubStatement(private val backend: Backend, private val rd: RdStatement, lifetime: Lifetime) {
    private var connection: StubConnection? = null
    private var state: RdStatementInitialState? = null
    private var maxRows = 0
    private var maxFieldSize = 0
    private var fetchSize = 0
    private var fetchDirection = ResultSet.FETCH_FORWARD
    private var queryTimeout = 0
    private var current: Statement? = null
    private var prepared: PreparedStatement? = null
    private var parameters: List<StubParameter> = emptyList()

    init {
        rd.close.advise(lifetime) { close() }
        rd.setMaxRows.advise(lifetime) { maxRows = it }
        rd.setMaxFieldSize.advise(lifetime) { maxFieldSize = it }
        rd.setFetchSize.advise(lifetime) { fetchSize = it }
        rd.setFetchDirection.advise(lifetime) { fetchDirection = it }
        rd.setQueryTimeout.advise(lifetime) { queryTimeout = it }
        (rd.execute as RdCall).set { sql -> h2 { result(newStatement().apply { execute(sql) }) } }
        (rd.executeQuery as RdCall).set { sql -> h2 { newStatement().let { register(it.executeQuery(sql)) } } }
        (rd.executeUpdate as RdCall).set { sql -> h2 { newStatement().executeUpdate(sql) } }
        (rd.executeBatch as RdCall).set { batch -> h2 { executeBatch(batch) } }
        (rd.getNextResult as RdCall).set { _ ->
            h2 { current?.let { if (it.moreResults || it.updateCount != -1) result(it) else null } ?: RdUpdateCountExecutionResult(-1) }
        }
        (rd.cancel as RdCall).set { _ -> h2 { current?.cancel() } }
        if (rd is RdStatementWithParams) {
            rd.createParameters.advise(lifetime) { list ->
                parameters = list.map { s ->
                    backend.parameters.getValue(s.id).also { it.input = s.inputValue; it.outType = s.outParameterType }
                }
            }
            // A function's value comes back as its out parameter, not as a result.
            (rd.executePrepared as RdCall).set { _ ->
                h2 { bound().let { it.execute(); if (outReturn()) RdUpdateCountExecutionResult(-1) else result(it) } }
            }
            (rd.executePreparedQuery as RdCall).set { _ -> h2 { register(bound().executeQuery()) } }
            (rd.executePreparedUpdate as RdCall).set { _ -> h2 { bound().executeUpdate() } }
            (rd.getParameterMetadata as RdCall).set { _ -> h2 { parameterMetadata() } }
            (rd.getOutValues as RdCall).set { _ -> h2 { outValues() } }
        }
    }

    private val parsed get() = (state as? RdStatementWithParamsInitialState)?.parsedStatement

    /** Binds this statement to the connection that rents it, with the settings it starts with. */
    fun reset(connection: StubConnection, state: RdStatementInitialState) {
        close()
        this.connection = connection
        this.state = state
        maxRows = state.maxRows
        maxFieldSize = state.maxFieldSize
        fetchSize = state.fetchSize
        fetchDirection = state.fetchDirection
        queryTimeout = state.queryTimeout
    }

    fun close() {
        runCatching { current?.close() }
        runCatching { prepared?.close() }
        current = null
        prepared = null
    }

    private fun h2Connection() = connection?.h2 ?: throw expectedFault("The statement is not bound to a connection")

    private fun <T : Statement> T.configured(): T = apply {
        maxRows = this@StubStatement.maxRows
        maxFieldSize = this@StubStatement.maxFieldSize
        queryTimeout = this@StubStatement.queryTimeout
    }

    private fun concurrency() = state?.concurrency ?: ResultSet.CONCUR_READ_ONLY

    private fun newStatement(): Statement {
        runCatching { current?.close() }
        return h2Connection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, concurrency()).configured().also { current = it }
    }

    private fun register(rs: ResultSet) = backend.register(
        rs, state?.type ?: ResultSet.TYPE_FORWARD_ONLY, fetchSize, fetchDirection,
        state?.holdability ?: ResultSet.HOLD_CURSORS_OVER_COMMIT
    )

    private fun result(st: Statement): RdExecutionResult =
        st.resultSet?.let { RdResultSetExecutionResult(register(it)) } ?: RdUpdateCountExecutionResult(st.updateCount)

    private fun executeBatch(batch: Array<String>): RdBatchResult {
        val st = newStatement()
        batch.forEach(st::addBatch)
        return try {
            RdBatchResult(st.executeBatch(), false, null)
        } catch (e: BatchUpdateException) {
            RdBatchResult(e.updateCounts ?: IntArray(0), true, e.message)
        }
    }

    // The SQL H2 runs: the driver sends a procedure call as "EXEC [? =] name args", which is put
    // back into the JDBC call escape H2 takes, with the arguments as written.
    private fun sql(): String {
        val p = parsed ?: throw expectedFault("The statement has no SQL")
        if (p.procedureName == null) return p.nativeSql
        val m = EXEC.matchEntire(p.nativeSql) ?: return p.nativeSql
        val args = m.groupValues[3].trim().removeSurrounding("(", ")")
        return "{${if (m.groupValues[1].isEmpty()) "" else "? = "}call ${m.groupValues[2]}($args)}"
    }

    private fun prepared(): PreparedStatement = prepared ?: run {
        val c = h2Connection()
        val sql = sql()
        (if (rd is RdCallableStatement) c.prepareCall(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, concurrency())
        else c.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, concurrency())).also { prepared = it }
    }

    private fun returnsValue() = parsed?.hasReturnValue == true && prepared is CallableStatement

    private fun outReturn() = returnsValue() && parameters.firstOrNull()?.outType != null

    // H2 returns only a function's result, so only that parameter is registered as out.
    private fun bound(): PreparedStatement {
        val ps = prepared().configured()
        parameters.forEachIndexed { i, p ->
            val out = p.outType
            if (i == 0 && returnsValue()) {
                if (out != null) (ps as CallableStatement).registerOutParameter(1, SqlServerJdbcToNativeTypeTranslator.fromNativeToJdbc(out).vendorTypeNumber)
            } else bind(ps, i + 1, p.input)
        }
        current = ps
        return ps
    }

    private fun parameterMetadata(): List<RdStatementParameterMetadata> {
        // H2 reports a bound value's type, so the values of the last execution are dropped first.
        val md = prepared().apply { clearParameters() }.parameterMetaData
        val names = parameterNames()
        return parameters.indices.map { i ->
            val n = i + 1
            if (n > md.parameterCount) RdStatementParameterMetadata(null, 12, "nvarchar", 0, 0, 0, 2, false)
            else {
                val type = columnType(md.getParameterType(n), md.getParameterTypeName(n))
                RdStatementParameterMetadata(
                    names.getOrNull(i), type.sqlType, type.typeName, md.getParameterMode(n), md.getPrecision(n), md.getScale(n),
                    md.isNullable(n), md.isSigned(n)
                )
            }
        }
    }

    // H2 gives parameter names only in a procedure's metadata, its return value first.
    private fun parameterNames(): List<String?> {
        val p = parsed ?: return emptyList()
        val procedure = p.procedureName ?: return emptyList()
        val columns = listOf(procedure.name, procedure.name.uppercase()).firstNotNullOfOrNull { name ->
            h2Connection().metaData.getProcedureColumns(null, procedure.schemaName, name, null).use { rs ->
                generateSequence { if (rs.next()) (rs.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnReturn) to rs.getString("COLUMN_NAME") else null }
                    .toList().takeIf { it.isNotEmpty() }
            }
        } ?: return emptyList()
        return columns.filter { it.first }.take(if (p.hasReturnValue) 1 else 0).map { it.second } +
            columns.filterNot { it.first }.map { it.second }
    }

    private fun outValues(): List<RdGetValueResponse?> = parameters.mapIndexed { i, p ->
        val out = p.outType
        if (i == 0 && out != null && returnsValue()) outValue(prepared as CallableStatement, 1, out) else null
    }
}
