/*
 * Keeps a CLOB's text in one String. setString and truncate replace it with a new value, while
 * getSubString, the stream getters and position read it. Positions are 1-based as in JDBC and are
 * converted to 0-based String indexes in each method. Readers and the ASCII input stream are
 * recorded so free can close them and mark the clob closed, after which every method but free
 * throws the clob-closed error. Writers and ASCII output streams are handed this object and a
 * start position.
 */
package com.jetbrains.jdbc.base.models.sql

import com.jetbrains.jdbc.base.utils.exceptions.clobClosed
import com.jetbrains.jdbc.base.utils.exceptions.invalidStreamLength
import com.jetbrains.jdbc.base.utils.exceptions.invalidStreamOffset
import com.jetbrains.jdbc.base.utils.exceptions.invalidStreamPosition
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Reader
import java.io.StringReader
import java.io.Writer
import java.nio.charset.StandardCharsets
import java.sql.Clob

/**
 * Custom implementation of an in-memory SqlServer CLOB
 */

open class ProtocolInMemoryClobBase(private var str: String) {
    private var isClosed: Boolean = false
    /**
     * Grows with each reader or ASCII stream handed out and is emptied only by free.
     */
    private val activeStreams = ArrayList<Closeable>()


    fun length(): Long {
        throwIfClosed()
        return str.length.toLong()
    }

    fun getSubString(pos: Long, length: Int): String {
        throwIfClosed()

        if (pos < 1) throw invalidStreamPosition(pos)
        if (length < 0) throw invalidStreamLength(length.toLong())

        var startPosition = pos - 1

        var substringLength = length
        // Out-of-range requests are clamped rather than rejected: with "hello", pos 4 and length
        // 10 give "lo", and pos 9 gives an empty string.
        if (startPosition > str.length) startPosition = str.length.toLong()
        if (substringLength > str.length - startPosition)
            substringLength = (str.length - startPosition).toInt()

        return str.substring(startPosition.toInt(), startPosition.toInt() + substringLength)
    }

    fun getCharacterStream(): Reader {
        throwIfClosed()
        // The reader wraps the text as it is now; a later setString assigns a new String, which
        // this reader does not see.
        val reader = StringReader(str)
        activeStreams.add(reader)
        return reader
    }

    fun getCharacterStream(pos: Long, length: Long): Reader {
        throwIfClosed()
        // Built on getSubString, so the same checks and clamping decide the reader's content.
        val substring = getSubString(pos, length.toInt())

        val reader = StringReader(substring)
        activeStreams.add(reader)
        return reader
    }

    fun getAsciiStream(): InputStream {
        throwIfClosed()
        // Characters outside ASCII are encoded as the charset's replacement byte.
        val bytes = str.toByteArray(StandardCharsets.US_ASCII)

        val stream = ByteArrayInputStream(bytes)
        activeStreams.add(stream)
        return stream
    }

    fun position(searchstr: String, start: Long): Long {
        throwIfClosed()
        if (start < 1)
            throw invalidStreamPosition(start)

        val pos = str.indexOf(searchstr, (start - 1).toInt())
        return if (pos != -1) pos + 1L else -1
    }

    fun position(searchstr: Clob, start: Long): Long {
        throwIfClosed()
        val subString = searchstr.getSubString(1, searchstr.length().toInt())

        return position(subString, start)
    }

    fun setString(pos: Long, stringToSet: String): Int {
        throwIfClosed()
        return setString(pos, stringToSet, 0, stringToSet.length)
    }

    fun setString(pos: Long, stringToSet: String, offset: Int, len: Int): Int {
        throwIfClosed()

        if (offset < 0 || offset > stringToSet.length) throw invalidStreamOffset(offset.toLong())
        if (len < 0 || len > stringToSet.length - offset) throw invalidStreamLength(len.toLong())
        // pos may be one past the end, which appends; for "hello" it ranges from 1 to 6.
        if (pos <= 0 || pos > str.length + 1) throw invalidStreamPosition(pos)

        val position: Long = pos - 1

        val sb: StringBuilder
        // If the inserted text reaches or passes the end, the old tail is dropped: "hello" with
        // pos 4 and len 2 becomes "hel" plus the two new characters. Otherwise the tail after the
        // replaced span is kept: pos 3 with "XYZW", offset 1 and len 2 gives "he" + "YZ" + "o" =
        // "heYZo".
        if (len >= str.length - position) {
            sb = StringBuilder(pos.toInt() + len)
            sb.append(str.substring(0, position.toInt()))
            sb.append(stringToSet.substring(offset, offset + len))
            str = sb.toString()
        } else {
            sb = StringBuilder(str.length)
            sb.append(str.substring(0, position.toInt()))
            sb.append(stringToSet.substring(offset, offset + len))
            sb.append(str.substring(position.toInt() + len))
            str = sb.toString()
        }

        return len
    }

    fun setAsciiStream(pos: Long): OutputStream {
        throwIfClosed()
        if (pos < 1) throw invalidStreamPosition(pos)

        return SQLServerClobAsciiOutputStream(this, pos)
    }

    fun setCharacterStream(pos: Long): Writer {
        throwIfClosed()
        if (pos < 1) throw invalidStreamPosition(pos)

        return ClobWriter(this, pos)
    }

    fun truncate(len: Long) {
        throwIfClosed()

        if (len < 0) throw invalidStreamLength(len)

        // Only shortens; a len at or above the current length leaves str unchanged.
        if (str.length > len) {
            if (len <= Int.MAX_VALUE) {
                str = str.substring(0, len.toInt())
            }
        }
    }

    fun free() {
        // A second call returns at once, so free can be called repeatedly.
        if (isClosed)
            return

        for (stream in activeStreams) {
            try {
                stream.close()
            } catch (e: IOException) {
                //Exception ignored
            }
        }

        activeStreams.clear()
        isClosed = true
    }

    private fun throwIfClosed() {
        if (isClosed) throw clobClosed()
    }
}
