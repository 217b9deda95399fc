package com.jetbrains.jdbc.base.utils.conversions

import com.jetbrains.jdbc.base.models.RdDotNetSqlDecimal
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

object DecimalConverter {
    private val minValue: BigDecimal = BigDecimal("-99999999999999999999999999999999999999")
    private val maxValue: BigDecimal = BigDecimal("99999999999999999999999999999999999999")
    private const val sqlDecimalPrecision = 38
    private const val sqlDecimalBitLength = 128

    fun toBigDecimal(decimal: RdDotNetSqlDecimal): BigDecimal = with(decimal) {
        // Masking with 0xffffffff reads each word as unsigned; mantissa1 = 5, the others 0 and
        // scale 2 give 0.05.
        val integer = BigInteger.valueOf(mantissa1.toLong() and 0xffffffffL)
            .add(BigInteger.valueOf(mantissa2.toLong() and 0xffffffffL).shiftLeft(32))
            .add(BigInteger.valueOf(mantissa3.toLong() and 0xffffffffL).shiftLeft(64))
            .add(BigInteger.valueOf(mantissa4.toLong() and 0xffffffffL).shiftLeft(96))

        val result = BigDecimal(integer, scale.toInt())
        if (isPositive) result else result.negate()
    }

    fun toDotNetDecimal(decimal: BigDecimal): RdDotNetSqlDecimal {
        var value: BigDecimal = decimal

        // The bounds are plus and minus 10^38 - 1, the largest 38-digit magnitudes.
        if (value < minValue) {
            throw Exception("Input number is out of range.")
        }
        if (value > maxValue) {
            throw Exception("Input number is out of range.")
        }

        if (value.precision() > sqlDecimalPrecision) {
            // The excess digits come off the scale with HALF_UP rounding, so 40 digits at scale 39
            // become 38 digits at scale 37.
            value = value.setScale(value.scale() - (value.precision() - sqlDecimalPrecision), RoundingMode.HALF_UP)
        }

        if (value.unscaledValue().bitLength() > sqlDecimalBitLength) {
            value = value.setScale(value.scale() - 1, RoundingMode.HALF_UP)
        }

        // Zero counts as positive, and the words then hold only the magnitude.
        val sign = value >= BigDecimal.ZERO
        if (!sign) {
            value = value.negate()
        }

        val unscaledValue = if (value.scale() > 0) {
            value.unscaledValue()
        } else {
            // A negative scale is folded into the integer so the stored scale is zero: 1.2E+3 has
            // unscaled 12 and scale -2, which gives 1200.
            value.unscaledValue().multiply(BigInteger.TEN.pow(-value.scale()))
        }
        val bytes = unscaledValue.toByteArray()

        val m1 = getMantissaPart(1, bytes)
        val m2 = getMantissaPart(2, bytes)
        val m3 = getMantissaPart(3, bytes)
        val m4 = getMantissaPart(4, bytes)

        return RdDotNetSqlDecimal(
            mantissa1 = m1,
            mantissa2 = m2,
            mantissa3 = m3,
            mantissa4 = m4,
            scale = value.scale().coerceAtLeast(0).toByte(),
            isPositive = sign
        )
    }

    private fun getMantissaPart(partNumber: Int, bytes: ByteArray): Int {
        // toByteArray gives big-endian bytes, possibly with a leading zero sign byte that is never
        // read, and part 1 is the last four bytes. For 2^32 the bytes [1,0,0,0,0] give part 1 = 0
        // and part 2 = 1.
        val startIndex = if (bytes[0] == 0.toByte()) 1 else 0
        var n = bytes.size - 1 - (partNumber - 1) * 4
        val m = (bytes.size - partNumber * 4).coerceAtLeast(startIndex)

        var result = 0
        var shift = 0
        // a part lying entirely beyond the available bytes stays zero
        if (n >= m) {
            do {
                // The loop walks from the part's last byte toward its first, so later bytes land
                // in lower bits.
                result = result.or((bytes[n].toInt() and 0xff) shl shift)
                shift += 8
            } while (n-- != m)
        }

        return result
    }
}
