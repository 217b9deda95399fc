// Stand-in for the real .NET backend, which can't be had: it serves JdbcModel from the server side
// of the rd wire and hands all SQL work to H2 (MSSQLServer mode), one in-memory database per
// databaseName for the life of the process. Started by DotNetBackendStarter as
// "<launcher> <port> <driver pid> [<logs path>]"; see stubs/backend/backend.
package com.jetbrains.jdbc.stubs.backend

import com.jetbrains.jdbc.base.models.*
import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.framework.SocketWire
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.ConsoleLoggerFactory
import com.jetbrains.rd.util.LogLevel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.onTermination
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.threading.SingleThreadScheduler
import java.io.FileOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.sql.DriverManager
import java.sql.ResultSet
import java.sql.Savepoint
import java.util.Properties
import java.util.concurrent.CountDownLatch
import kotlin.system.exitProcess

const val URL_PREFIX = "jdbc:sqlserver:"

class StubConnection(private val backend: Backend, val h2: java.sql.Connection, private val url: String, private val user: String) {
    val rd = RdConnection()
    private val savepoints = HashMap<String, Savepoint>()

    init {
        val h2md = h2.metaData
        val metadata = RdDatabaseMetadata(h2md.databaseProductVersion, h2md.databaseMajorVersion, h2md.databaseMinorVersion)
        serveMetadata(metadata)
        (rd.metadata as IOptProperty).set(metadata)
        (rd.commitCurrentTransaction as RdCall).set { _ -> h2 { if (!h2.autoCommit) h2.commit(); savepoints.clear() } }
        (rd.rollbackTransaction as RdCall).set { _ -> h2 { h2.rollback(); savepoints.clear() } }
        (rd.setSavepoint as RdCall).set { label -> h2 { savepoints[label] = h2.setSavepoint(label) } }
        (rd.rollbackTransactionToSavepoint as RdCall).set { label ->
            h2 { h2.rollback(savepoints[label] ?: throw expectedFault("Unknown savepoint: $label")) }
        }
        (rd.checkIfValid as RdCall).set { timeout -> h2 { h2.isValid(timeout) } }
        (rd.getSchema as RdCall).set { _ -> h2 { h2.schema } }
        (rd.setAutoCommit as RdCall).set { v -> h2 { h2.autoCommit = v } }
        (rd.setIsolationLevel as RdCall).set { v -> h2 { h2.transactionIsolation = v } }
        (rd.setResultSetHoldability as RdCall).set { v -> h2 { h2.holdability = v } }
        (rd.setCatalog as RdCall).set { v -> h2 { h2.catalog = v } }
    }

    private fun serveMetadata(md: RdDatabaseMetadata) {
        val h2md = h2.metaData
        fun <T> serve(call: com.jetbrains.rd.framework.IRdCall<T, RdResultSetInitialState>, query: (T) -> ResultSet) =
            (call as RdCall<T, RdResultSetInitialState>).set { req ->
                h2 { backend.register(query(req), ResultSet.TYPE_FORWARD_ONLY, 100, ResultSet.FETCH_FORWARD, ResultSet.CLOSE_CURSORS_AT_COMMIT) }
            }
        serve(md.getCatalogs) { h2md.catalogs }
        serve(md.getColumnPrivileges) { h2md.getColumnPrivileges(it.catalog, it.schema, it.table, it.columnPattern) }
        serve(md.getTables) { h2md.getTables(it.catalog, it.schemaPattern, it.tablePattern, tableTypes(it.types)) }
        serve(md.getColumns) { h2md.getColumns(it.catalog, it.schemaPattern, it.tablePattern, it.columnPattern) }
        serve(md.getFunctions) { h2md.getFunctions(it.catalog, it.schemaPattern, it.functionNamePattern) }
        serve(md.getFunctionColumns) { h2md.getFunctionColumns(it.catalog, it.schemaPattern, it.functionPattern, it.columnPattern) }
        serve(md.getClientInfoProperties) { h2md.clientInfoProperties }
        serve(md.getBestRowIdentifier) { h2md.getBestRowIdentifier(it.catalog, it.schema, it.table, it.scope, it.nullable) }
        serve(md.getProcedures) { h2md.getProcedures(it.catalog, it.schema, it.procedureNamePattern) }
        serve(md.getProcedureColumns) { h2md.getProcedureColumns(it.catalog, it.schemaPattern, it.procedureNamePattern, it.columnNamePattern) }
        serve(md.getSchemas) { h2md.getSchemas(it.catalog, it.schemaNamePattern) }
        serve(md.getTablePrivileges) { h2md.getTablePrivileges(it.catalog, it.schemaNamePattern, it.tableNamePattern) }
        serve(md.getVersionColumns) { h2md.getVersionColumns(it.catalog, it.schema, it.table) }
        serve(md.getPrimaryKeys) { h2md.getPrimaryKeys(it.catalog, it.schema, it.table) }
        serve(md.getImportedKeys) { h2md.getImportedKeys(it.catalog, it.schema, it.table) }
        serve(md.getExportedKeys) { h2md.getExportedKeys(it.catalog, it.schema, it.table) }
        serve(md.getCrossReference) {
            h2md.getCrossReference(it.parentCatalog, it.parentSchema, it.parentTable, it.foreignCatalog, it.foreignSchema, it.foreignTable)
        }
        serve(md.getIndexInfo) { h2md.getIndexInfo(it.catalog, it.schema, it.table, it.unique, it.approximate) }
        serve(md.getUDTs) { h2md.getUDTs(it.catalog, it.schemaPattern, it.typeNamePattern, it.types) }
        serve(md.getSuperTypes) { h2md.getSuperTypes(it.catalog, it.schemaPattern, it.typeNamePattern) }
        serve(md.getSuperTables) { h2md.getSuperTables(it.catalog, it.schemaPattern, it.tableNamePattern) }
        serve(md.getAttributes) { h2md.getAttributes(it.catalog, it.schemaPattern, it.typeNamePattern, it.attributeNamePattern) }
        serve(md.getPseudoColumns) { h2md.getPseudoColumns(it.catalog, it.schema, it.tableNamePattern, it.columnNamePattern) }
        serve(md.getTableTypes) { h2md.tableTypes }
        serve(md.getTypeInfo) { h2md.typeInfo }
        (md.getMaxConnections as RdCall).set { _ -> h2 { h2md.maxConnections } }
        (md.getUrl as RdCall).set { _ -> url }
        (md.getUsername as RdCall).set { _ -> user }
    }

    // H2 names ordinary tables "BASE TABLE"; the JDBC name "TABLE" asks for them too.
    private fun tableTypes(types: Array<String>?) =
        types?.flatMap { if (it.equals("TABLE", true)) listOf(it, "BASE TABLE") else listOf(it) }?.toTypedArray()

    fun close() = runCatching { h2.close() }
}

class Backend(private val model: JdbcModel, lifetime: Lifetime) {
    @Suppress("UNCHECKED_CAST")
    val resultSetMap = model.resultSets as IMutableViewableMap<Int, RdResultSet>
    @Suppress("UNCHECKED_CAST")
    private val connectionMap = model.connections as IMutableViewableMap<Int, RdConnection>
    val openResultSets = HashMap<Int, StubResultSet>()
    private val connections = HashMap<Int, StubConnection>()
    private val statements = HashMap<Pair<String, Int>, StubStatement>()
    val parameters = HashMap<Int, StubParameter>()
    var nextResultSetId = 1
    private var nextConnectionId = 1

    init {
        fun watch(kind: String, map: IMutableViewableMap<Int, out RdStatement>) = map.view(lifetime) { lt, id, rd ->
            statements[kind to id] = StubStatement(this, rd, lt)
            lt.onTermination { statements.remove(kind to id)?.close() }
        }
        watch("basic", model.basicStatements)
        watch("prepared", model.preparedStatements)
        watch("callable", model.callableStatements)
        model.parameters.view(lifetime) { lt, id, rd ->
            parameters[id] = StubParameter(rd, lt)
            lt.onTermination { parameters.remove(id) }
        }
        val driver = RdDriver()
        (driver.connect as RdCall).set { info -> h2 { connect(info) } }
        (driver.acceptsURL as RdCall).set { url -> url.startsWith(URL_PREFIX) }
        (driver.getPropertyInfo as RdCall).set { info ->
            val p = settings(info)
            arrayOf(
                RdDriverPropertyInfo("databaseName", "The database, one H2 in-memory database per name", false, p.getProperty("databaseName"), arrayOf()),
                RdDriverPropertyInfo("user", "The user name", false, p.getProperty("user", ""), arrayOf()),
                RdDriverPropertyInfo("password", "The password", false, p.getProperty("password", ""), arrayOf()),
            )
        }
        (model.driver as IOptProperty).set(driver)
    }

    // The URL's ";key=value" parts, then the properties, which win.
    private fun settings(info: RdConnectionInfo): Properties {
        val p = Properties()
        info.url?.split(';')?.drop(1)?.forEach { part ->
            val kv = part.split('=', limit = 2)
            if (kv.size == 2 && kv[0].isNotBlank()) p.setProperty(kv[0].trim(), kv[1].trim())
        }
        info.properties?.forEach { if (it.value != null) p.setProperty(it.name, it.value) }
        if (p.getProperty("databaseName").isNullOrEmpty()) p.setProperty("databaseName", "master")
        return p
    }

    private fun connect(info: RdConnectionInfo): RdConnectionInitialState {
        val url = info.url ?: ""
        if (!url.startsWith(URL_PREFIX)) throw expectedFault("Not a SQL Server URL: $url")
        val p = settings(info)
        val db = p.getProperty("databaseName")
        if (!db.matches(Regex("\\w+"))) throw expectedFault("Invalid database name: $db")
        val user = p.getProperty("user", "")
        val h2 = DriverManager.getConnection("jdbc:h2:mem:$db;MODE=MSSQLServer;DB_CLOSE_DELAY=-1", user, p.getProperty("password", ""))
        val c = StubConnection(this, h2, url, user)
        val id = nextConnectionId++
        c.rd.close.advise(Lifetime.Eternal) {
            connections.remove(id)?.close()
            connectionMap.remove(id)
        }
        c.rd.createBasicStatement.advise(Lifetime.Eternal) { statements["basic" to it.id]?.reset(c, it) }
        c.rd.createPreparedStatement.advise(Lifetime.Eternal) { statements["prepared" to it.id]?.reset(c, it) }
        c.rd.createCallableStatement.advise(Lifetime.Eternal) { statements["callable" to it.id]?.reset(c, it) }
        connections[id] = c
        connectionMap[id] = c.rd
        return RdConnectionInitialState(h2.autoCommit, h2.transactionIsolation, h2.holdability, h2.catalog, RdConnectionState.Open, id)
    }

    fun closeAll() {
        openResultSets.values.forEach { it.close() }
        connections.values.forEach { it.close() }
    }
}

/** Arguments: port, the driver's pid, and the logs path when given. */
fun main(args: Array<String>) {
    // The driver never reads stdout or stderr: everything goes to the log file, or nowhere.
    val log = args.getOrNull(2)?.let { PrintStream(FileOutputStream("$it/backend-stand-in.log", true), true) }
        ?: PrintStream(OutputStream.nullOutputStream())
    System.setOut(log)
    System.setErr(log)
    ConsoleLoggerFactory.minLevelToLog = LogLevel.Info
    val port = args[0].toInt()
    val done = CountDownLatch(1)
    args.getOrNull(1)?.toLongOrNull()?.let { pid -> ProcessHandle.of(pid).ifPresent { it.onExit().thenRun { done.countDown() } } }
    val lifetime = LifetimeDefinition()
    val scheduler = SingleThreadScheduler(lifetime, "Backend Stand-in Protocol Thread")
    val wire = SocketWire.Client(lifetime, scheduler, port)
    val protocol = Protocol("Backend.ProtocolDriver", Serializers(), Identities(IdKind.Server), scheduler, wire, lifetime)
    var backend: Backend? = null
    scheduler.queue {
        val model = JdbcModel.create(lifetime, protocol)
        model.terminate.advise(lifetime) { done.countDown() }
        backend = Backend(model, lifetime)
        var wasConnected = false
        wire.connected.advise(lifetime) { if (it) wasConnected = true else if (wasConnected) done.countDown() }
    }
    done.await()
    log.println("backend stand-in: shutting down")
    runCatching { backend?.closeAll() }
    exitProcess(0)
}
