/*
 * Checks conversion between BigDecimal and RdDotNetSqlDecimal. The first four ints of
 * RdDotNetSqlDecimal hold the unscaled magnitude, lowest word first, followed by the scale and an
 * isPositive flag. Rounding and overflow are checked at the 38-digit limit.
 */
package com.jetbrains.jdbc.base.utils.conversions

import com.jetbrains.jdbc.base.models.RdDotNetSqlDecimal
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import java.math.BigDecimal

class DecimalConverterTest {
    @Test
    fun `sign and scale survive both ways`() {
        // -123.45 has unscaled value 12345 and scale 2, and the sign goes into the last field as
        // false.
        val decimal = DecimalConverter.toDotNetDecimal(BigDecimal("-123.45"))
        assertEquals(RdDotNetSqlDecimal(12345, 0, 0, 0, 2, false), decimal)
        assertEquals(BigDecimal("-123.45"), DecimalConverter.toBigDecimal(decimal))
        // A negative scale is multiplied out.
        assertEquals(RdDotNetSqlDecimal(1200, 0, 0, 0, 0, true), DecimalConverter.toDotNetDecimal(BigDecimal("1.2E+3")))
    }

    @Test
    fun `38 digits fill all four words, read unsigned`() {
        val nines = BigDecimal("99999999999999999999999999999999999999")
        // The first word is -1 because each int is read as unsigned, so all 32 of its bits are
        // set.
        val decimal = RdDotNetSqlDecimal(-1, 160047679, 1518781562, 1262177448, 0, true)
        assertEquals(decimal, DecimalConverter.toDotNetDecimal(nines))
        assertEquals(nines, DecimalConverter.toBigDecimal(decimal))
        // Flipping isPositive negates the result without changing the words.
        assertEquals(nines.negate(), DecimalConverter.toBigDecimal(decimal.copy(isPositive = false)))
    }

    @Test
    fun `beyond 38 digits fractions are rounded and larger magnitudes throw`() {
        // Past 38 digits the fraction is rounded to fit: 37 integer digits leave room for one
        // fraction digit, so .851 becomes .9.
        val rounded = DecimalConverter.toDotNetDecimal(BigDecimal("1234567890123456789012345678901234567.851"))
        assertEquals(BigDecimal("1234567890123456789012345678901234567.9"), DecimalConverter.toBigDecimal(rounded))
        // 1E+38 needs 39 integer digits, so it throws for either sign.
        assertThrows(Exception::class.java) { DecimalConverter.toDotNetDecimal(BigDecimal("1E+38")) }
        assertThrows(Exception::class.java) { DecimalConverter.toDotNetDecimal(BigDecimal("-1E+38")) }
    }
}
