/*
 * Adapts a ProtocolInMemoryClobBase to java.io.Writer. Every write overload turns its characters
 * into a String and passes it to write(str, off, len). That method calls setString at streamPos
 * and moves streamPos past the written text, so successive writes land back to back. After close,
 * every write and flush throws the clob-closed error, and close does not free the clob.
 */
package com.jetbrains.jdbc.base.models.sql

import com.jetbrains.jdbc.base.utils.exceptions.clobClosed
import java.io.IOException
import java.io.Writer
import java.sql.SQLException

/**
 * Writer that writes characters into an in-memory clob
 */

class ClobWriter(private var clob: ProtocolInMemoryClobBase, private var streamPos: Long) : Writer() {
    private var isClosed: Boolean = false

    override fun write(cbuf: CharArray) {
        checkClosed()
        write(String(cbuf))
    }

    override fun write(cbuf: CharArray, off: Int, len: Int) {
        checkClosed()
        write(String(cbuf, off, len))
    }

    override fun write(b: Int) {
        checkClosed()

        val c = CharArray(1)
        c[0] = b.toChar()
        write(String(c))
    }

    override fun write(str: String, off: Int, len: Int) {
        checkClosed()

        val position: Long = streamPos

        streamPos =
            try {
                // setString returns the count written, so streamPos advances by len; starting at
                // 1, writing "abc" leaves streamPos at 4.
                clob.setString(streamPos, str, off, len) + position
            } catch (ex: SQLException) {
                throw IOException(ex.message)
            }
    }

    override fun write(str: String) {
        checkClosed()
        write(str, 0, str.length)
    }

    /**
     * Since the clob's value is up-to-date at all points of the operation,
     * there's nothing to do for a flush.
     */
    override fun flush() {
        checkClosed()
    }

    override fun close() {
        isClosed = true
    }

    private fun checkClosed() {
        if (isClosed) throw clobClosed()
    }
}
