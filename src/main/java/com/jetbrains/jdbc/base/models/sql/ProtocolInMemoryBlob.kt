/*
 * Holds a blob's content in one byte array. setBytes and truncate replace or overwrite it, and
 * getBytes, getBinaryStream and position read it, shifting JDBC's 1-based positions to 0-based
 * indexes. Input streams handed out are recorded so free can close them and mark the blob closed,
 * after which every method except free throws the blob-closed error. Output streams from
 * setBinaryStream write back through setBytes.
 */
package com.jetbrains.jdbc.base.models.sql

import com.jetbrains.jdbc.base.utils.exceptions.blobClosed
import com.jetbrains.jdbc.base.utils.exceptions.invalidStreamLength
import com.jetbrains.jdbc.base.utils.exceptions.invalidStreamOffset
import com.jetbrains.jdbc.base.utils.exceptions.invalidStreamPosition
import com.jetbrains.jdbc.base.utils.kmpSearch
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.sql.Blob

/**
 * Custom implementation of a SqlServer blob that's always in-memory.
 */

class ProtocolInMemoryBlob(private var bytes: ByteArray) : Blob {
    /**
     * Grows with each getBinaryStream call and is emptied only by free.
     */
    private val activeStreams = ArrayList<InputStream>()
    private var isClosed = false

    override fun length(): Long {
        throwIfClosed()
        return bytes.size.toLong()
    }

    override fun getBytes(pos: Long, length: Int): ByteArray {
        throwIfClosed()

        if (pos < 1) throw invalidStreamPosition(pos)
        if (length < 0) throw invalidStreamLength(length.toLong())

        var startPosition = pos - 1
        var chunkLength = length
        // A start past the end is clamped to the array size, giving an empty result; with 5 bytes,
        // pos 4 and length 10 give start 3 and chunkLength 2.
        if (startPosition > bytes.size) startPosition = bytes.size.toLong()
        if (chunkLength > bytes.size - startPosition) chunkLength = (bytes.size - startPosition).toInt()

        // The result holds only the copied bytes, so it is shorter than length near the end.
        val chunk = ByteArray(chunkLength)
        System.arraycopy(bytes, startPosition.toInt(), chunk, 0, chunkLength)
        return chunk
    }

    override fun getBinaryStream(): InputStream {
        throwIfClosed()
        return getBinaryStream(1, bytes.size.toLong())
    }

    override fun getBinaryStream(pos: Long, length: Long): InputStream {
        throwIfClosed()

        if (pos < 1) throw invalidStreamPosition(pos)
        if (length < 0) throw invalidStreamLength(length)

        // ByteArrayInputStream reads the array it is given, so an in-place setBytes is visible to
        // the stream, while a setBytes that grows the blob assigns a new array that the stream no
        // longer sees.
        val stream = ByteArrayInputStream(bytes, pos.toInt() - 1, length.toInt())

        activeStreams.add(stream)
        return stream
    }

    override fun position(pattern: ByteArray, start: Long): Long {
        throwIfClosed()
        // kmpSearch takes and returns 0-based indexes, while Blob positions are 1-based.
        val i = bytes.kmpSearch(pattern, (start - 1).toInt())
        return if (i == -1) -1L else i + 1L
    }

    override fun position(pattern: Blob, start: Long): Long {
        throwIfClosed()
        val patternBytes = pattern.getBytes(1, pattern.length().toInt())
        return position(patternBytes, start)
    }

    override fun setBytes(pos: Long, bytesToSet: ByteArray): Int {
        throwIfClosed()
        return setBytes(pos, bytesToSet, 0, bytesToSet.size)
    }

    override fun setBytes(pos: Long, bytesToSet: ByteArray, offset: Int, len: Int): Int {
        throwIfClosed()

        if (offset < 0 || offset > bytesToSet.size) throw invalidStreamOffset(offset.toLong())
        if (len < 0 || len > bytesToSet.size - offset) throw invalidStreamLength(len.toLong())
        // pos may be one past the end, which appends; with 5 bytes the valid pos range is 1 to 6.
        if (pos <= 0 || pos > bytes.size + 1) throw invalidStreamPosition(pos)

        val position = pos - 1

        // When the new bytes reach or pass the end, a new array of position + len is built,
        // dropping the old tail. With 5 bytes, pos 4 and len 3 give a 6-byte array of the first 3
        // old bytes followed by the 3 new ones. pos 2 with len 2 instead overwrites bytes 2 and 3
        // in place, and the size stays 5.
        if (len >= bytes.size - position) {
            val combinedValue = ByteArray(position.toInt() + len)

            //Copy bytes before change position
            System.arraycopy(bytes, 0, combinedValue, 0, position.toInt())

            //Copy new content
            System.arraycopy(bytesToSet, offset, combinedValue, position.toInt(), len)

            bytes = combinedValue
        } else {
            System.arraycopy(bytesToSet, offset, bytes, position.toInt(), len)
        }

        return len
    }

    override fun setBinaryStream(pos: Long): OutputStream {
        throwIfClosed()
        // The returned stream keeps its own position and calls setBytes on this blob for each
        // write.
        return SqlServerBlobOutputStream(this, pos)
    }


    override fun truncate(len: Long) {
        throwIfClosed()

        if (len < 0) {
            throw invalidStreamLength(len)
        }

        // Only shortens; a len at or above the current size leaves the content unchanged.
        if (bytes.size > len) {
            val newBytes = ByteArray(len.toInt())
            System.arraycopy(bytes, 0, newBytes, 0, len.toInt())

            bytes = newBytes
        }
    }

    override fun free() {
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
        if (isClosed) throw blobClosed()
    }
}
