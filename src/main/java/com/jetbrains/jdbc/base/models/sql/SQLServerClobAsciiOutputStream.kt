package com.jetbrains.jdbc.base.models.sql

import java.io.IOException
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.sql.SQLException

/**
 * Custom output stream to write ASCII bytes into an in-memory clob
 */
class SQLServerClobAsciiOutputStream(private val clob: ProtocolInMemoryClobBase, startPosition: Long) : OutputStream() {
    /**
     * Moves forward after every write, so consecutive writes append.
     */
    private var currentPosition: Long = startPosition

    override fun write(bytes: ByteArray) = write(bytes, 0, bytes.size)

    override fun write(bytesToWrite: ByteArray, offset: Int, length: Int) {
        val position: Long = currentPosition

        currentPosition =
            try {
                // Each byte is one US-ASCII character.
                val str = String(bytesToWrite, offset, length, StandardCharsets.US_ASCII)
                clob.setString(currentPosition, str) + position
            }
            catch (ex: SQLException) {
                // OutputStream methods may only throw IOException.
                throw IOException(ex.message)
            }
    }

    override fun write(i: Int) {
        val bTemp = ByteArray(1)
        // Only the low 8 bits are written.
        bTemp[0] = (i.and(255)).toByte()
        return write(bTemp, 0, bTemp.size)
    }
}
