/*
 * Converts between hex strings and byte arrays. hexToBytes reads two characters per byte, high
 * nibble first, and bytesToHex writes each byte as two uppercase digits, so "0aFF" decodes to
 * bytes 0x0A, 0xFF and encodes back as "0AFF".
 */
package com.jetbrains.jdbc.base.utils.conversions

import com.jetbrains.jdbc.base.utils.exceptions.notInHexadecimal
import java.nio.charset.StandardCharsets

private val HEX_ARRAY = "0123456789ABCDEF".toByteArray(StandardCharsets.US_ASCII)

fun String.hexToBytes(): ByteArray {
    // A string of odd length cannot split into whole bytes, so it is rejected before any parsing.
    if (length % 2 != 0) {
        throw notInHexadecimal()
    }
    val data = ByteArray(length / 2)
    var i = 0
    var j = 0
    while (j < data.size) {
        val byteHigh = fromChar(this[i])
        val byteLow = fromChar(this[i + 1])
        if (byteLow or byteHigh == 0xFF) {
            break
        }
        data[j++] = ((byteHigh shl 4) + byteLow).toByte()
        i += 2
    }
    return data
}

private fun fromChar(c: Char): Int {
    return when (c) {
        in 'A'..'F' -> c - 'A' + 10
        in 'a'..'f' -> c - 'a' + 10
        in '0'..'9' -> c - '0'
        else -> throw notInHexadecimal()
    }
}

fun ByteArray.bytesToHex(): String {
    val hexChars = ByteArray(size * 2)
    var v: Int
    for (j in indices) {
        v = this[j].toInt() and 0xFF
        hexChars[j * 2] = HEX_ARRAY[v ushr 4]
        hexChars[j * 2 + 1] = HEX_ARRAY[v and 0x0F]
    }
    return String(hexChars, StandardCharsets.UTF_8)
}
