/*
 * Returns the text after the last dot of a file name, or null when there is no dot or the dot
 * comes before the last slash or backslash.
 */
package com.jetbrains.jdbc.base.utils

private const val UNIX_SEPARATOR = '/'
private const val WINDOWS_SEPARATOR = '\\'


fun getExtension(fileName: String): String? {
    val index = indexOfExtension(fileName)
    if (index == -1) {
        return null
    } else {
        return fileName.substring(index + 1)
    }
}

private fun indexOfExtension(fileName: String): Int {
    val extensionPos = fileName.lastIndexOf('.')
    val lastSeparator = indexOfLastSeparator(fileName)
    // For dir.v2/file, the dot at 3 comes before the separator at 6, so the result is -1.
    return if (lastSeparator > extensionPos) -1 else extensionPos
}

private fun indexOfLastSeparator(fileName: String): Int {
    val lastUnixPos = fileName.lastIndexOf(UNIX_SEPARATOR)
    val lastWindowsPos = fileName.lastIndexOf(WINDOWS_SEPARATOR)
    return Math.max(lastUnixPos, lastWindowsPos)
}
