package com.jetbrains.jdbc.base.utils

/**
 * Flags are masks: flag 4 tests, sets or clears the bits of mask 4.
 */
infix fun Int.hasFlag(flag: Int): Boolean {
    return this and flag != 0
}

infix fun Int.setFlag(flag: Int): Int {
    return this or flag
}

infix fun Int.removeFlag(flag: Int): Int {
    return this and flag.inv()
}
