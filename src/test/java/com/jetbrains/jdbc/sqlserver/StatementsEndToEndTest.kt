/*
 * Tests prepared and callable statements, scrollable and updatable result sets, LOBs and SQLXML
 * through real connections opened with the connect and rows helpers from EndToEndTest.kt. Each
 * test works in a database named for it: it creates a table, writes values through the driver's
 * setters or update methods, and then reads them back through a query to check the round trip. The
 * scroll test runs the same moves under both scrollable types, and a fetch size smaller than the
 * row count makes the jumps cross fetch windows.
 */
package com.jetbrains.jdbc.sqlserver

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.w3c.dom.Document
import java.io.ByteArrayInputStream
import java.io.StringReader
import java.math.BigDecimal
import java.sql.*
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import javax.xml.transform.dom.DOMResult
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.sax.SAXResult
import javax.xml.transform.stax.StAXResult
import javax.xml.transform.stream.StreamResult

// End to end through DriverManager and the backend stand-in, as EndToEndTest.
class StatementsEndToEndTest {
    @Test
    fun `prepared statements bind every type family and read it back`(): Unit = connect("prep").use { c ->
        c.createStatement().execute(
            "CREATE TABLE p(id INT PRIMARY KEY, bi BIGINT, de DECIMAL(10, 2), f FLOAT, s VARCHAR(20), by VARBINARY(8), " +
                "b BIT, d DATE, ts DATETIME2(7), tz TIMESTAMP(7) WITH TIME ZONE, tx VARCHAR(20), bs VARBINARY(8))"
        )
        // The value carries a -05:00 offset and 0.6 seconds. It must read back equal through
        // TIMESTAMP(7) WITH TIME ZONE, offset and fraction included.
        val tz = OffsetDateTime.of(2020, 1, 2, 3, 4, 5, 600_000_000, ZoneOffset.ofHours(-5))
        // There are twelve placeholders, one per column, each bound by position.
        c.prepareStatement("INSERT INTO p VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)").use { ps ->
            ps.setInt(1, 1); ps.setLong(2, 1L shl 40); ps.setBigDecimal(3, BigDecimal("-3.25")); ps.setDouble(4, 0.5)
            ps.setString(5, "it's"); ps.setBytes(6, byteArrayOf(1, 2)); ps.setBoolean(7, true)
            ps.setDate(8, Date.valueOf("2020-02-29")); ps.setTimestamp(9, Timestamp.valueOf("2020-01-02 03:04:05.1234567"))
            // The character stream fills VARCHAR tx and the binary stream fills VARBINARY bs; both
            // are read back as a plain string and bytes.
            ps.setObject(10, tz); ps.setCharacterStream(11, StringReader("streamed")); ps.setBinaryStream(12, ByteArrayInputStream(byteArrayOf(9)))
            assertEquals(1, ps.executeUpdate())
            // setObject with target INTEGER turns the string "2" into id 2. Columns 3 to 12 are
            // bound as NULL, so row 2 holds only the id and bi = 5.
            ps.setObject(1, "2", Types.INTEGER); ps.setObject(2, 5L)
            for (i in 3..12) ps.setNull(i, Types.NULL)
            assertFalse(ps.execute())
            assertEquals(1, ps.updateCount)
            // clearParameters drops every binding, so the next executeUpdate throws for unset
            // parameters.
            ps.clearParameters()
            assertThrows<SQLException> { ps.executeUpdate() }
            // Parameter metadata counts the 12 placeholders and reports the first as INTEGER.
            assertEquals(12, ps.parameterMetaData.parameterCount)
            assertEquals(Types.INTEGER, ps.parameterMetaData.getParameterType(1))
        }
        c.prepareStatement("SELECT * FROM p WHERE id = ?").use { ps ->
            assertThrows<SQLFeatureNotSupportedException> { ps.metaData }
            ps.setInt(1, 1)
            ps.executeQuery().use { rs ->
                assertTrue(rs.next())
                assertEquals(1L shl 40, rs.getLong("bi")); assertEquals(BigDecimal("-3.25"), rs.getBigDecimal("de"))
                assertEquals(0.5, rs.getDouble("f")); assertEquals("it's", rs.getString("s"))
                assertArrayEquals(byteArrayOf(1, 2), rs.getBytes("by")); assertTrue(rs.getBoolean("b"))
                assertEquals(LocalDate.of(2020, 2, 29), rs.getDate("d").toLocalDate())
                // A Timestamp with seven fraction digits comes back exactly from DATETIME2(7).
                assertEquals(Timestamp.valueOf("2020-01-02 03:04:05.1234567"), rs.getTimestamp("ts"))
                assertEquals(tz, rs.getObject("tz", OffsetDateTime::class.java))
                assertEquals("streamed", rs.getString("tx")); assertArrayEquals(byteArrayOf(9), rs.getBytes("bs"))
            }
            ps.setInt(1, 2)
            assertTrue(ps.execute())
            // Row 2 gives bi 5, and the s column that was bound NULL reads as null.
            ps.resultSet.use { rs -> assertTrue(rs.next()); assertEquals(5L, rs.getLong("bi")); assertNull(rs.getString("s")) }
        }
        // The ? inside the string literal '?' is not a parameter. Only the one in {limit ?}
        // counts, so with DESC order and a limit of 1 the single row is id 2.
        c.prepareStatement("SELECT id, '?' FROM p ORDER BY id DESC {limit ?}").use { ps ->
            assertEquals(1, ps.parameterMetaData.parameterCount)
            ps.setInt(1, 1)
            ps.executeQuery().use { rs -> assertTrue(rs.next()); assertEquals(2, rs.getInt(1)); assertEquals("?", rs.getString(2)); assertFalse(rs.next()) }
        }
    }

    @Test
    fun `callable statements return a function's value by index and by name`(): Unit = connect("call").use { c ->
        c.createStatement().execute("CREATE ALIAS my_abs FOR 'java.lang.Math.abs(int)'")
        // In the {? = call} escape, parameter 1 is the return value, registered as an out
        // parameter, and parameter 2 is the argument.
        c.prepareCall("{? = call my_abs(?)}").use { cs ->
            cs.registerOutParameter(1, Types.INTEGER)
            cs.setInt(2, -5)
            cs.execute()
            assertEquals(5, cs.getInt(1))
            // The return value can also be read by the name RESULT.
            assertEquals(5, cs.getInt("RESULT"))
            // Parameter 2 is input only, so reading it back throws.
            assertThrows<SQLException> { cs.getInt(2) }
        }
        // The EXEC form has no out parameter, and the function's value comes back as a one-row
        // result set.
        c.prepareCall("EXEC my_abs ?").use { cs ->
            cs.setInt(1, -3)
            cs.executeQuery().use { rs -> assertTrue(rs.next()); assertEquals(3, rs.getInt(1)) }
        }
    }

    @Test
    fun `scrollable result sets move across fetch windows and forward-only ones refuse`(): Unit = connect("scroll").use { c ->
        for (type in listOf(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.TYPE_SCROLL_SENSITIVE)) {
            c.createStatement(type, ResultSet.CONCUR_READ_ONLY).use { s ->
                s.fetchSize = 10
                s.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 45)").use { rs ->
                    fun at(row: Int) { assertEquals(row, rs.row); assertEquals(row.toLong(), rs.getLong(1)) }
                    assertTrue(rs.isBeforeFirst)
                    assertTrue(rs.next()); at(1); assertTrue(rs.isFirst)
                    assertTrue(rs.last()); at(45); assertTrue(rs.isLast)
                    assertTrue(rs.previous()); at(44)
                    assertTrue(rs.first()); at(1)
                    assertTrue(rs.absolute(23)); at(23)
                    // A negative absolute position counts from the end: 45 - 3 + 1 = 43.
                    assertTrue(rs.absolute(-3)); at(43)
                    // Relative moves go from the current row: 43 - 30 = 13, then 13 + 25 = 38.
                    assertTrue(rs.relative(-30)); at(13)
                    assertTrue(rs.relative(25)); at(38)
                    assertTrue(rs.previous()); at(37)
                    // From row 37, 37 + 20 = 57 is past 45, so the move returns false and the
                    // cursor sits after the last row. previous then lands on 45.
                    assertFalse(rs.relative(20)); assertTrue(rs.isAfterLast)
                    assertTrue(rs.previous()); at(45)
                    rs.beforeFirst(); assertTrue(rs.isBeforeFirst)
                    assertTrue(rs.next()); at(1)
                    // refreshRow is only tried on the sensitive type, and it must leave the cursor
                    // on row 1.
                    if (type == ResultSet.TYPE_SCROLL_SENSITIVE) { rs.refreshRow(); at(1) }
                    rs.afterLast(); assertTrue(rs.isAfterLast)
                    assertFalse(rs.next())
                    // absolute(46) is one past the end and returns false.
                    assertFalse(rs.absolute(46))
                }
            }
        }
        // A default statement gives a forward-only result set, so every backward or absolute move
        // throws.
        c.createStatement().executeQuery("SELECT X FROM SYSTEM_RANGE(1, 3)").use { rs ->
            assertTrue(rs.next())
            assertThrows<SQLException> { rs.previous() }
            assertThrows<SQLException> { rs.absolute(2) }
            assertThrows<SQLException> { rs.first() }
        }
    }

    @Test
    fun `updatable result sets update, insert and delete rows, and read-only ones refuse`(): Unit = connect("upd").use { c ->
        val s = c.createStatement()
        s.execute("CREATE TABLE u(id INT PRIMARY KEY, name VARCHAR(10))")
        s.execute("INSERT INTO u VALUES (1, 'a'), (2, 'b'), (3, 'c')")
        c.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE).use { st ->
            st.executeQuery("SELECT id, name FROM u ORDER BY id").use { rs ->
                assertEquals(ResultSet.CONCUR_UPDATABLE, rs.concurrency)
                assertTrue(rs.next())
                // updateString only stages the change; updateRow writes it, after which the new
                // value reads back and rowUpdated is true.
                rs.updateString("name", "x")
                rs.updateRow()
                assertEquals("x", rs.getString("name"))
                assertTrue(rs.rowUpdated())
                assertTrue(rs.next())
                // This deletes row 2.
                rs.deleteRow()
                assertTrue(rs.rowDeleted())
                // The insert row is a separate buffer. insertRow writes id 4, 'd', and
                // moveToCurrentRow returns to the row the cursor was on.
                rs.moveToInsertRow()
                rs.updateInt(1, 4)
                rs.updateString(2, "d")
                rs.insertRow()
                rs.moveToCurrentRow()
                // With ORDER BY id the inserted row is the last one, and it reports rowInserted.
                assertTrue(rs.last())
                assertTrue(rs.rowInserted())
                assertEquals("d", rs.getString(2))
            }
        }
        // A fresh query confirms all three changes in the table.
        assertEquals(listOf(listOf(1, "x"), listOf(3, "c"), listOf(4, "d")), s.rows("SELECT id, name FROM u ORDER BY id"))
        s.executeQuery("SELECT id, name FROM u").use { rs ->
            assertTrue(rs.next())
            // On a default read-only result set the update and the delete both throw.
            assertThrows<SQLException> { rs.updateString(2, "y"); rs.updateRow() }
            assertThrows<SQLException> { rs.deleteRow() }
        }
    }

    @Test
    fun `LOBs are created, bound, stored and read back`(): Unit = connect("lob").use { c ->
        c.createStatement().execute("CREATE TABLE l(id INT, b BLOB, cl CLOB, n NCLOB)")
        val blob = c.createBlob()
        // Positions are 1-based. Four bytes are written at 1, truncate(3) keeps 1, 2, 3, and the
        // pattern 2, 3 is found at position 2.
        blob.setBytes(1, byteArrayOf(1, 2, 3, 4))
        blob.truncate(3)
        assertEquals(3, blob.length())
        assertEquals(2, blob.position(byteArrayOf(2, 3), 1))
        val clob = c.createClob()
        clob.setString(1, "hello world")
        // "world" starts at character 7 of "hello world", and getSubString takes its five
        // characters.
        assertEquals("world", clob.getSubString(7, 5))
        assertEquals(7, clob.position("world", 1))
        val nclob = c.createNClob()
        // The writer starts at position 1 and writes three non-ASCII characters, which are read
        // back through getSubString(1, 3).
        nclob.setCharacterStream(1).use { it.write("ünï") }
        c.prepareStatement("INSERT INTO l VALUES (1, ?, ?, ?)").use { ps ->
            ps.setBlob(1, blob); ps.setClob(2, clob); ps.setNClob(3, nclob)
            assertEquals(1, ps.executeUpdate())
        }
        c.createStatement().executeQuery("SELECT b, cl, n FROM l").use { rs ->
            assertTrue(rs.next())
            // Each LOB is read back both through its Blob or Clob object and through the matching
            // stream getter.
            assertArrayEquals(byteArrayOf(1, 2, 3), rs.getBlob(1).getBytes(1, 3))
            assertArrayEquals(byteArrayOf(1, 2, 3), rs.getBinaryStream(1).readBytes())
            assertEquals("hello world", rs.getClob(2).getSubString(1, 11))
            assertEquals("hello world", rs.getCharacterStream(2).readText())
            assertEquals("ünï", rs.getNClob(3).getSubString(1, 3))
        }
    }

    @Test
    fun `SQLXML is written every way, bound, and read back`(): Unit = connect("xml").use { c ->
        c.createStatement().execute("CREATE DOMAIN XML AS CLOB")
        c.createStatement().execute("CREATE TABLE x(id INT, doc XML)")
        // The seven writers put <a>1</a> through <a>7</a> into an SQLXML, each through a different
        // setter: string, character stream, binary stream, DOM, SAX, StAX and StreamResult.
        val writers = listOf<(SQLXML) -> Unit>(
            { it.string = "<a>1</a>" },
            { x -> x.setCharacterStream().use { it.write("<a>2</a>") } },
            { x -> x.setBinaryStream().use { it.write("<a>3</a>".toByteArray()) } },
            { x -> (x.setResult(DOMResult::class.java).node as Document).apply { appendChild(createElement("a")).textContent = "4" } },
            { x -> x.setResult(SAXResult::class.java).handler.apply { startDocument(); startElement("", "a", "a", org.xml.sax.helpers.AttributesImpl()); characters("5".toCharArray(), 0, 1); endElement("", "a", "a"); endDocument() } },
            { x -> x.setResult(StAXResult::class.java).xmlStreamWriter.apply { writeStartDocument(); writeStartElement("a"); writeCharacters("6"); writeEndElement(); writeEndDocument(); close() } },
            { x -> x.setResult(StreamResult::class.java).writer.use { it.write("<a>7</a>") } },
        )
        // Each writer gets a fresh SQLXML from createSQLXML, and the row id i + 1 matches the
        // digit that writer puts in the element.
        c.prepareStatement("INSERT INTO x VALUES (?, ?)").use { ps ->
            writers.forEachIndexed { i, write ->
                val xml = c.createSQLXML()
                write(xml)
                ps.setInt(1, i + 1)
                ps.setSQLXML(2, xml)
                ps.executeUpdate()
            }
        }
        // The result set is scroll-insensitive so that first() is allowed after the loop.
        c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery("SELECT id, doc FROM x ORDER BY id").use { rs ->
            while (rs.next()) {
                val text = rs.getSQLXML(2).string
                // The check uses contains because the stored text may carry a declaration ahead of
                // the element.
                assertTrue(text.contains("<a>${rs.getInt(1)}</a>"), text)
            }
            // Row 1 is read again through getSQLXML three more times: as a character stream, as a
            // binary stream and as a DOM source.
            assertTrue(rs.first())
            assertTrue(rs.getSQLXML(2).characterStream.readText().contains("<a>1</a>"))
            assertTrue(String(rs.getSQLXML(2).binaryStream.readBytes()).contains("<a>1</a>"))
            val doc = rs.getSQLXML(2).getSource(DOMSource::class.java).node as Document
            assertEquals("1", doc.documentElement.textContent)
        }
    }
}
