/*
 * Runs the SQL Server JDBC driver end to end, opening real connections through DriverManager and
 * checking what comes back for statements, batches, typed reads, transactions, metadata and
 * errors. The helpers below build the URL from a database name, supply the sa credentials, open a
 * connection and drain a query into a list of rows. Each test connects to its own database name,
 * and the transaction test opens a second connection to the same name to see what was committed.
 * The backend path system property has to be set before a test connects, and the driver test
 * clears it only for one call and then restores it.
 */
package com.jetbrains.jdbc.sqlserver

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.math.BigDecimal
import java.sql.*
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.Properties
import java.util.UUID

// End to end through DriverManager: the driver launches the backend stand-in (stubs/backend), which
// runs the SQL on H2; the build points jetbrains.sqlserver.driver.backend.path at its launcher.
internal fun url(db: String) = "jdbc:sqlserver://localhost;databaseName=$db"
/**
 * The credentials are sa with an empty password. The driver test reads the user back through
 * getPropertyInfo, and the metadata test reads it through userName.
 */
internal fun props() = Properties().apply { setProperty("user", "sa"); setProperty("password", "") }
internal fun connect(db: String): Connection = DriverManager.getConnection(url(db), props())
/**
 * Each row is read with getObject for columns 1..columnCount. generateSequence stops at the first
 * null, which is when next() returns false, and use closes the result set. An empty result gives
 * an empty list.
 */
internal fun Statement.rows(sql: String): List<List<Any?>> = executeQuery(sql).use { rs ->
    generateSequence { if (rs.next()) (1..rs.metaData.columnCount).map(rs::getObject) else null }.toList()
}

class EndToEndTest {
    @Test
    fun `the driver is found, answers and connects, and fails without the backend path`() {
        // getDriver returns the registered driver that accepts this URL. acceptsURL is then
        // checked both ways: true for the jdbc:sqlserver prefix and false for another subprotocol.
        val driver = DriverManager.getDriver(url("drv"))
        assertTrue(driver.acceptsURL(url("drv")))
        assertFalse(driver.acceptsURL("jdbc:other://localhost"))
        // getPropertyInfo takes databaseName out of the URL and user out of the properties. The
        // entries are keyed by name so that single values can be looked up.
        val info = driver.getPropertyInfo(url("drv"), props()).associate { it.name to it.value }
        assertEquals("drv", info["databaseName"])
        assertEquals("sa", info["user"])
        connect("drv").use { assertFalse(it.isClosed) }

        val key = "jetbrains.sqlserver.driver.backend.path"
        // clearProperty returns the old value. The finally block puts it back so that later
        // connections can still launch the backend.
        val path = System.clearProperty(key)
        try {
            // A driver built directly and connected without the backend path must fail with
            // SQLException.
            assertThrows<SQLException> { SqlServerDriver().connect(url("drv"), props()) }
        } finally {
            System.setProperty(key, path)
        }
    }

    @Test
    fun `plain statements execute, query, update and move through results`(): Unit = connect("plain").use { c ->
        c.createStatement().use { s ->
            assertFalse(s.execute("CREATE TABLE t(id INT PRIMARY KEY, name VARCHAR(20))"))
            assertEquals(3, s.executeUpdate("INSERT INTO t VALUES (1, 'a'), (2, 'b'), (3, 'c')"))
            assertTrue(s.execute("SELECT id FROM t ORDER BY id"))
            assertEquals(3, s.resultSet.use { rs -> generateSequence { rs.next().takeIf { it } }.count() })
            // Once a result set is current the update count is -1. After getMoreResults returns
            // false it is still -1, which by JDBC means there are no more results.
            assertEquals(-1, s.updateCount)
            assertFalse(s.moreResults)
            assertEquals(-1, s.updateCount)
            // The UPDATE matches ids 2 and 3. That gives an update count of 2 and no result set,
            // and leaves id 1 named 'a'.
            assertFalse(s.execute("UPDATE t SET name = 'z' WHERE id > 1"))
            assertNull(s.resultSet)
            assertEquals(2, s.updateCount)

            // A maxRows of 2 caps the three rows at two, and 0 lifts the limit again. A fetch size
            // of 1 then fetches one row per window, yet all three rows still arrive in order.
            s.maxRows = 2
            assertEquals(2, s.rows("SELECT * FROM t").size)
            s.maxRows = 0
            s.fetchSize = 1
            assertEquals(1, s.fetchSize)
            assertEquals(listOf(1, 2, 3), s.rows("SELECT id FROM t ORDER BY id").map { it[0] })

            // nativeSQL rewrites the {fn UCASE} and {d '...'} escapes for the backend. Row 1 still
            // holds 'a', so the one row read is "A".
            val escaped = "SELECT {fn UCASE(name)} FROM t WHERE id = 1 AND {d '2020-01-02'} < CURRENT_DATE"
            assertEquals(listOf(listOf("A")), s.rows(c.nativeSQL(escaped)!!))
            // executeQuery on a statement that yields no result set throws.
            assertThrows<SQLException> { s.executeQuery("INSERT INTO t VALUES (4, 'd')") }
        }
    }

    @Test
    fun `a batch gives its update counts and a failing batch throws BatchUpdateException`(): Unit = connect("batch").use { c ->
        c.createStatement().use { s ->
            s.execute("CREATE TABLE b(id INT PRIMARY KEY)")
            // The expected counts are 1 and 1 for the inserts, 2 for the UPDATE (both rows, which
            // become 11 and 12) and 1 for the insert-select. In that last statement the {limit 1}
            // escape keeps only id 11, which is inserted as 111.
            s.addBatch("INSERT INTO b VALUES (1)")
            s.addBatch("INSERT INTO b VALUES (2)")
            s.addBatch("UPDATE b SET id = id + 10")
            s.addBatch("INSERT INTO b SELECT id + 100 FROM b ORDER BY id {limit 1}")
            assertArrayEquals(intArrayOf(1, 1, 2, 1), s.executeBatch())
            // executeBatch clears the batch, so running it again returns an empty array.
            assertArrayEquals(intArrayOf(), s.executeBatch())

            // The second insert repeats primary key 3. The first statement still reports 1 and the
            // second reports EXECUTE_FAILED in the BatchUpdateException.
            s.addBatch("INSERT INTO b VALUES (3)")
            s.addBatch("INSERT INTO b VALUES (3)")
            val e = assertThrows<BatchUpdateException> { s.executeBatch() }
            assertEquals(1, e.updateCounts[0])
            assertEquals(Statement.EXECUTE_FAILED, e.updateCounts[1])
        }
    }

    @Test
    fun `results are read across fetch windows with every type family and the driver's conversions`(): Unit = connect("read").use { c ->
        c.createStatement().use { s ->
            s.fetchSize = 7
            s.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 30)").use { rs ->
                var n = 0L
                while (rs.next()) assertEquals(++n, rs.getLong(1))
                assertEquals(30, n)
            }
            // The table has one column per type family: 17 in all, with the last one, n, left NULL
            // for the wasNull checks.
            s.execute(
                "CREATE TABLE v(ti TINYINT, si SMALLINT, i INT, bi BIGINT, de DECIMAL(10, 3), r REAL, f FLOAT, " +
                    "s VARCHAR(10), ch CHAR(3), by VARBINARY(4), b BIT, d DATE, t TIME(3), ts DATETIME2(7), " +
                    "tz TIMESTAMP(9) WITH TIME ZONE, u UNIQUEIDENTIFIER, n INT)"
            )
            s.execute(
                "INSERT INTO v VALUES (7, -300, 42, 9000000000, 12.345, 1.5, 2.25, '17', 'ab', X'0A0B', 1, " +
                    "'1500-03-04', '10:11:12.345', '2021-05-06 07:08:09.123456789', '2021-05-06 10:00:00.5+02:00', " +
                    "'123e4567-e89b-12d3-a456-426614174000', NULL)"
            )
            s.executeQuery("SELECT * FROM v").use { rs ->
                assertTrue(rs.next())
                assertEquals(7.toByte(), rs.getByte("ti"))
                assertEquals((-300).toShort(), rs.getShort("si"))
                assertEquals(42, rs.getInt("i"))
                assertEquals(9000000000L, rs.getLong("bi"))
                assertEquals(BigDecimal("12.345"), rs.getBigDecimal("de"))
                assertEquals(1.5f, rs.getFloat("r"))
                assertEquals(2.25, rs.getDouble("f"))
                // CHAR(3) pads 'ab' with a space.
                assertEquals("ab ", rs.getString("ch"))
                assertArrayEquals(byteArrayOf(10, 11), rs.getBytes("by"))
                assertTrue(rs.getBoolean("b"))
                assertEquals(LocalDate.of(1500, 3, 4), rs.getObject("d", LocalDate::class.java))
                assertEquals(LocalTime.of(10, 11, 12, 345_000_000), rs.getObject("t", LocalTime::class.java))
                // DATETIME2(7) keeps seven fraction digits, so .123456789 is stored as .1234568
                // and reads back as 123456800 nanos.
                assertEquals(123456800, rs.getTimestamp("ts").nanos)
                assertEquals(
                    OffsetDateTime.of(2021, 5, 6, 10, 0, 0, 500_000_000, ZoneOffset.ofHours(2)),
                    rs.getObject("tz", OffsetDateTime::class.java)
                )
                assertEquals(UUID.fromString("123e4567-e89b-12d3-a456-426614174000"), rs.getObject("u", UUID::class.java))
                // These reads convert across types: INT to String, the VARCHAR '17' to int, and
                // INT to Long through getObject with a class.
                assertEquals("42", rs.getString("i"))
                assertEquals(17, rs.getInt("s"))
                assertEquals(42L, rs.getObject("i", java.lang.Long::class.java))
                // getInt on a NULL column returns 0 and sets wasNull. The next read of a non-null
                // column clears it again.
                assertEquals(0, rs.getInt("n"))
                assertTrue(rs.wasNull())
                rs.getInt("i")
                assertFalse(rs.wasNull())
                // findColumn ignores case, so "I" finds column i at position 3. An unknown name
                // throws.
                assertEquals(3, rs.findColumn("I"))
                assertThrows<SQLException> { rs.findColumn("nope") }
                val md = rs.metaData
                assertEquals(17, md.columnCount)
                // Column names come back in upper case.
                assertEquals("I", md.getColumnName(3))
                assertEquals(Types.INTEGER, md.getColumnType(3))
                assertEquals(Types.DECIMAL, md.getColumnType(5))
                // DECIMAL(10, 3) reports scale 3.
                assertEquals(3, md.getScale(5))
                assertFalse(rs.next())
            }
        }
    }

    @Test
    fun `transactions commit, roll back and keep savepoints, and connection settings hold`(): Unit = connect("tx").use { c ->
        val s = c.createStatement()
        s.execute("CREATE TABLE x(id INT)")
        fun count() = s.rows("SELECT COUNT(*) FROM x")[0][0]
        // rollback while autoCommit is on throws.
        assertThrows<SQLException> { c.rollback() }
        c.autoCommit = false
        s.execute("INSERT INTO x VALUES (1)")
        c.rollback()
        // The rollback drops row 1, and COUNT(*) comes back as a Long 0.
        assertEquals(0L, count())
        s.execute("INSERT INTO x VALUES (1)")
        // Rows 1, 2 and 3 are inserted around the two savepoints. Rolling back to the named one
        // removes row 3, leaving a count of 2, and rolling back to the unnamed one removes row 2,
        // leaving 1.
        val unnamed = c.setSavepoint()
        s.execute("INSERT INTO x VALUES (2)")
        val named = c.setSavepoint("two")
        s.execute("INSERT INTO x VALUES (3)")
        c.rollback(named)
        assertEquals(2L, count())
        c.rollback(unnamed)
        assertEquals(1L, count())
        // A named savepoint has a name but no id, and an unnamed one has an id but no name. Asking
        // either for the other throws.
        assertEquals("two", named.savepointName)
        assertThrows<SQLException> { named.savepointId }
        assertThrows<SQLException> { unnamed.savepointName }
        c.commit()
        c.autoCommit = true
        assertTrue(c.autoCommit)
        // After the commit, a second connection to the same database sees the single row.
        connect("tx").use { assertEquals(1L, it.createStatement().rows("SELECT COUNT(*) FROM x")[0][0]) }

        for (level in listOf(Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_SERIALIZABLE)) {
            c.transactionIsolation = level
            assertEquals(level, c.transactionIsolation)
        }
        c.holdability = ResultSet.CLOSE_CURSORS_AT_COMMIT
        assertEquals(ResultSet.CLOSE_CURSORS_AT_COMMIT, c.holdability)
        // setReadOnly is accepted, but isReadOnly still reports false.
        c.isReadOnly = true
        assertFalse(c.isReadOnly)
        // The catalog is the database name in upper case, and the schema is PUBLIC.
        assertEquals("TX", c.catalog)
        assertEquals("PUBLIC", c.schema)
    }

    @Test
    fun `database metadata comes from the database and the driver`(): Unit = connect("meta").use { c ->
        c.createStatement().use { s ->
            s.execute("CREATE TABLE p(id INT PRIMARY KEY)")
            s.execute("CREATE TABLE ch(id INT PRIMARY KEY, pid INT REFERENCES p(id))")
            s.execute("CREATE INDEX ix ON ch(pid)")
            // CREATE ALIAS defines my_abs from a Java method, so that getProcedures has a routine
            // to list.
            s.execute("CREATE ALIAS my_abs FOR 'java.lang.Math.abs(int)'")
        }
        val md = c.metaData
        // column reads one string column from every row and closes the result set.
        fun ResultSet.column(name: String) = use { generateSequence { if (next()) getString(name) else null }.toList() }
        // The tables come back sorted by name, CH before P.
        assertEquals(listOf("CH", "P"), md.getTables(null, "PUBLIC", "%", arrayOf("TABLE")).column("TABLE_NAME"))
        assertEquals(listOf("ID", "PID"), md.getColumns(null, "PUBLIC", "CH", null).column("COLUMN_NAME"))
        assertEquals(listOf("ID"), md.getPrimaryKeys(null, "PUBLIC", "P").column("COLUMN_NAME"))
        // The foreign key from CH to P shows up as an imported key of CH and as an exported key of
        // P.
        assertEquals(listOf("P"), md.getImportedKeys(null, "PUBLIC", "CH").column("PKTABLE_NAME"))
        assertEquals(listOf("CH"), md.getExportedKeys(null, "PUBLIC", "P").column("FKTABLE_NAME"))
        assertTrue("IX" in md.getIndexInfo(null, "PUBLIC", "CH", false, false).column("INDEX_NAME"))
        assertTrue("PUBLIC" in md.schemas.column("TABLE_SCHEM"))
        assertEquals(listOf("META"), md.catalogs.column("TABLE_CAT"))
        assertTrue(md.tableTypes.column("TABLE_TYPE").isNotEmpty())
        assertTrue("INTEGER" in md.typeInfo.column("TYPE_NAME"))
        assertTrue("MY_ABS" in md.getProcedures(null, "PUBLIC", "%").column("PROCEDURE_NAME"))
        // getFunctions must name its third column FUNCTION_NAME, whatever rows it returns.
        assertEquals("FUNCTION_NAME", md.getFunctions(null, "PUBLIC", "%").use { it.metaData.getColumnName(3) })
        // The product version string must begin with major.minor as reported by the separate
        // version getters.
        assertTrue(md.databaseProductVersion.startsWith("${md.databaseMajorVersion}.${md.databaseMinorVersion}"))
        assertEquals(url("meta"), md.url)
        assertEquals("sa", md.userName)
        // getConnection returns the very connection the metadata came from.
        assertSame(c, md.connection)
        assertEquals(SqlServerDriver.MAJOR_VERSION, md.driverMajorVersion)
        assertTrue(md.supportsTransactions())
    }

    @Test
    fun `errors arrive as SQLException with state and code, and closed objects throw`() {
        val c = connect("err")
        val s = c.createStatement()
        val e = assertThrows<SQLException> { s.executeQuery("SELECT * FROM missing") }
        // The sqlState and errorCode of the backend's missing-table error reach the SQLException
        // unchanged.
        assertEquals("42S04", e.sqlState)
        assertEquals(42104, e.errorCode)
        // The connection stays valid after a failed statement.
        assertTrue(c.isValid(1))
        assertNull(c.warnings)
        // Setting client info has to finish within 5 seconds and leaves a warning on the
        // connection. The statement and result set warnings stay null.
        assertTimeoutPreemptively(Duration.ofSeconds(5)) { c.clientInfo = Properties().apply { setProperty("app", "test") } }
        assertNotNull(c.warnings)
        assertNull(s.warnings)
        val rs = s.executeQuery("SELECT 1")
        assertNull(rs.warnings)
        rs.clearWarnings()
        rs.close()
        // Each object throws once closed: the result set on next, the statement on cancel and
        // execute, and the connection on createStatement. isValid returns false for the closed
        // connection.
        assertThrows<SQLException> { rs.next() }
        s.close()
        assertThrows<SQLException> { s.cancel() }
        assertThrows<SQLException> { s.executeQuery("SELECT 1") }
        assertThrows<SQLException> { s.execute("SELECT 1") }
        c.close()
        assertFalse(c.isValid(1))
        assertThrows<SQLException> { c.createStatement() }
    }
}
