/*
 * Streams bytes into any java.sql.Blob by calling setBytes at a running 1-based position. The
 * position starts at the given value and advances by the count setBytes returns, so consecutive
 * writes land back to back. An SQLException becomes an IOException carrying only its message.
 */
package com.jetbrains.jdbc.base.models.sql

import java.io.IOException
import java.io.OutputStream
import java.sql.Blob
import java.sql.SQLException

/**
 * Custom output stream to write blob data
 */
class SqlServerBlobOutputStream(private val blob: Blob, startPosition: Long) : OutputStream() {
    private var currentPosition: Long = startPosition

    override fun write(bytes: ByteArray) = write(bytes, 0, bytes.size)

    override fun write(bytesToWrite: ByteArray, offset: Int, length: Int) {
        val position: Long = currentPosition

        currentPosition =
            try {
                val bytesWritten = blob.setBytes(currentPosition, bytesToWrite, offset, length)
                bytesWritten + position
            }
            catch (ex: SQLException) {
                throw IOException(ex.message)
            }
    }

    override fun write(i: Int) {
        val bTemp = ByteArray(1)
        // Only the low 8 bits of i are kept, as OutputStream.write(int) specifies.
        bTemp[0] = (i.and(255)).toByte()
        return write(bTemp, 0, bTemp.size)
    }
}
