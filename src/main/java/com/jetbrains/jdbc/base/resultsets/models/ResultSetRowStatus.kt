/*
 * Bit flags that ResultSetRow combines into one status integer.
 */
package com.jetbrains.jdbc.base.resultsets.models

enum class ResultSetRowStatus(val value: Int) {
    Untouched(0x1 shl 0),
    Inserted(0x1 shl 1),
    Updated(0x1 shl 2),
    Deleted(0x1 shl 3),
    NeedsRefresh(0x1 shl 4)
}
