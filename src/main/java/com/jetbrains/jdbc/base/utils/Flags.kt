package com.jetbrains.jdbc.base.utils

/**
 * Bit numbers are 1-based: bit 1 is mask 1 and bit 3 is mask 4.
 */
fun Int.hasFlag(bit: Int): Boolean {
    return this and (1 shl (bit - 1)) > 0
}

fun Int.setFlag(bit: Int): Int {
    return this or (1 shl (bit - 1))
}

fun Int.removeFlag(bit: Int): Int {
    return this and (1 shl (bit - 1)).inv()
}
