/*
 * Wraps a result set's column metadata array, resolves column names to zero-based positions, and
 * iterates the entries in array order.
 */
package com.jetbrains.jdbc.base.resultsets.models

import com.jetbrains.jdbc.base.models.RdResultSetColumnMetadata
import com.jetbrains.jdbc.base.utils.exceptions.noSuchColumn

class ResultSetRowMetadata(private val metadata: Array<RdResultSetColumnMetadata>) : Iterable<RdResultSetColumnMetadata> {

    /**
     * An exact match on name or label returns at once; otherwise the first case-insensitive match
     * is used. For names [ID, id], searching for id returns 1, and if nothing matches at all it
     * throws.
     */
    fun getColumnIndex(name: String): Int {
        var firstIgnoreCaseMatch = -1

        for (i in metadata.indices) {
            if (metadata[i].name == name
                || metadata[i].label == name) {
                return i
            }

            if (firstIgnoreCaseMatch == -1) {
                if (metadata[i].name.equals(name, true) || metadata[i].label.equals(name, true)) {
                    firstIgnoreCaseMatch = i
                }
            }
        }

        if (firstIgnoreCaseMatch == -1) {
            throw noSuchColumn(name)
        }

        return firstIgnoreCaseMatch
    }

    /**
     * The index is zero-based and unchecked, so an out-of-range value fails with the array's own
     * exception.
     */
    fun getMetadata(index: Int): RdResultSetColumnMetadata {
        return metadata[index]
    }

    fun getMetadata(columnName: String): RdResultSetColumnMetadata {
        return metadata[getColumnIndex(columnName)]
    }

    override fun iterator(): Iterator<RdResultSetColumnMetadata> {
        return metadata.iterator()
    }
}
