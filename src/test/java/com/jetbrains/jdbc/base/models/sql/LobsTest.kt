/*
 * Exercises the in-memory blob and clob through the JDBC Blob and Clob calls: reads and searches
 * with 1-based positions, writes that overwrite or extend or fail past the end, truncation, and
 * behavior after free. The blob and bytes helpers build arrays from ints, so byte values can be
 * written as plain numbers.
 */
package com.jetbrains.jdbc.base.models.sql

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.IOException
import java.sql.SQLException

class LobsTest {
    private fun blob(vararg b: Int) = ProtocolInMemoryBlob(ByteArray(b.size) { b[it].toByte() })
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun `blob reads and searches with 1-based positions`() {
        val blob = blob(1, 2, 3, 1, 2)
        // Positions are 1-based, so 2 bytes from position 2 of 1,2,3,1,2 give 2,3.
        assertArrayEquals(bytes(2, 3), blob.getBytes(2, 2))
        // Asking for 3 bytes from position 4 returns only the 2 that remain rather than failing.
        assertArrayEquals(bytes(1, 2), blob.getBytes(4, 3))
        assertEquals(1L, blob.position(bytes(1, 2), 1))
        // The search starts at the given position: starting at 2 skips the match at 1 and finds
        // the one at 4.
        assertEquals(4L, blob.position(bytes(1, 2), 2))
        assertEquals(-1L, blob.position(blob(3, 2), 1))
        assertArrayEquals(bytes(3, 1), blob.getBinaryStream(3, 2).readAllBytes())
        // Position 0 is below the 1-based range, so it throws.
        assertThrows<SQLException> { blob.getBytes(0, 1) }
    }

    @Test
    fun `blob writes overwrite in place, extend at the end and truncate`() {
        val blob = blob(1, 2, 3, 4, 5)
        // setBytes returns the count written and overwrites bytes 2 and 3 in place.
        assertEquals(2, blob.setBytes(2, bytes(9, 9)))
        assertArrayEquals(bytes(1, 9, 9, 4, 5), blob.getBytes(1, 5))
        // Writing 3 bytes at position 4 of a 5-byte blob overwrites bytes 4 and 5 and appends one,
        // so the length becomes 6.
        blob.setBytes(4, bytes(7, 7, 7))
        assertEquals(6L, blob.length())
        // A stream opened at 7, one past the end, appends. write(0x108) keeps only the low byte,
        // 8, as OutputStream.write(int) does.
        blob.setBinaryStream(7).use { it.write(bytes(8, 8)); it.write(0x108) }
        assertArrayEquals(bytes(1, 9, 9, 7, 7, 7, 8, 8, 8), blob.getBytes(1, 9))
        // After the writes the length is 9, so position 11 lies beyond length + 1 and throws. The
        // stream opened at 20 fails with IOException instead.
        assertThrows<SQLException> { blob.setBytes(11, bytes(1)) }
        assertThrows<IOException> { blob.setBinaryStream(20).write(1) }
        blob.truncate(2)
        assertArrayEquals(bytes(1, 9), blob.getBytes(1, 2))
        // Truncating to more than the current length leaves the length at 2.
        blob.truncate(10)
        assertEquals(2L, blob.length())
    }

    @Test
    fun `clob reads, searches, writes and truncates`() {
        val clob = ProtocolInMemoryClob("hello")
        // getSubString clips the length to what remains: from position 4 only 2 characters are
        // left.
        assertEquals("lo", clob.getSubString(4, 10))
        assertEquals(3L, clob.position("ll", 1))
        assertEquals(-1L, clob.position(ProtocolInMemoryClob("hx"), 1))
        clob.setString(2, "ab")
        assertEquals("hablo", clob.getSubString(1, 5))
        // The ASCII stream at 5 overwrites the o and appends yz, then the character stream at 8
        // appends !, giving 8 characters.
        clob.setAsciiStream(5).use { it.write("xyz".toByteArray()) }
        clob.setCharacterStream(8).use { it.write("!") }
        assertEquals("hablxyz!", clob.getCharacterStream().readText())
        assertEquals("ab", clob.getCharacterStream(2, 2).readText())
        assertThrows<IOException> { clob.setCharacterStream(20).write("a") }
        clob.truncate(3)
        assertEquals("hab", String(clob.getAsciiStream().readAllBytes()))
    }

    @Test
    fun `freed lobs refuse every call with their own message`() {
        val blob = blob(1)
        val clob = ProtocolInMemoryNClob("a")
        val stream = clob.getCharacterStream()
        // Calling free twice does not throw. After free, each call fails with a message naming the
        // kind of lob, and the NClob uses the clob message.
        blob.free(); clob.free(); clob.free()
        assertEquals("The blob is closed", assertThrows<SQLException> { blob.length() }.message)
        assertEquals("The clob is closed", assertThrows<SQLException> { clob.length() }.message)
        // A stream opened before free also fails on its next read.
        assertThrows<IOException> { stream.read() }
    }
}
