/*
 * Finds the first occurrence of a byte pattern at or after a start index with Knuth-Morris-Pratt
 * search, so the text pointer never moves back.
 */
package com.jetbrains.jdbc.base.utils

fun ByteArray.kmpSearch(pattern: ByteArray, position: Int): Int {
    var patternPointer = 0
    val longestPrefixSuffix = getLongestPrefixSuffixArray(pattern)
    var textPointer = position

    while (textPointer < this.size) {
        if (pattern[patternPointer] == this[textPointer]) {
            patternPointer++
            textPointer++
        }
        else if (patternPointer != 0) {
            // On a mismatch, keep the longest prefix already matched instead of rewinding the
            // text.
            patternPointer = longestPrefixSuffix[patternPointer - 1]
        }
        else {
            // patternPointer == 0
            textPointer++
        }
        if (patternPointer == pattern.size) {
            // Start index of the match.
            return textPointer - patternPointer
        }
    }

    return -1
}

/**
 * For the pattern a,b,a,b the table is [0,0,1,2]: entry i is the longest proper prefix of
 * pattern[0..i] that is also its suffix.
 */
private fun getLongestPrefixSuffixArray(pattern: ByteArray): IntArray {
    val longestPrefixSuffix = IntArray(pattern.size)
    var leftPointer = 0
    var i = 1
    while (i < pattern.size) {
        if (pattern[i] == pattern[leftPointer]) {
            leftPointer++
            longestPrefixSuffix[i] = leftPointer
            i++
        } else if (leftPointer != 0) {
            leftPointer = longestPrefixSuffix[leftPointer - 1]
        } else {
            // leftPointer == 0
            longestPrefixSuffix[i] = 0
            i++
        }
    }

    return longestPrefixSuffix
}
