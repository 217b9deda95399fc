/*
 * Turns values of many Java and JDBC types into string parameter requests for SQL Server character
 * columns, or into a null request when the value is null. Every method, directly or by delegation,
 * resolves sqlType through the inherited translator and sends its vendorTypeNumber with the text.
 * Temporal values are printed by three UTC-zoned formatters. Instant-based inputs are first passed
 * through fromGregorianToPureGregorian with the caller's time zone, while java.time local values
 * are printed as they are. Byte inputs end in fromBytes, and character streams and CLOBs end in
 * fromCharacterStream, so those two methods decide the text for all of them.
 */
package com.jetbrains.jdbc.sqlserver.converters.set

import com.jetbrains.jdbc.base.conversions.set.SetValueConverter
import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetStringRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.conversions.fromGregorianToPureGregorian
import com.jetbrains.jdbc.base.utils.conversions.getLeftNanos
import com.jetbrains.jdbc.base.utils.conversions.resetTime
import com.jetbrains.jdbc.sqlserver.SqlServerJdbcToNativeTypeTranslator
import java.io.InputStream
import java.io.Reader
import java.math.BigDecimal
import java.nio.charset.StandardCharsets
import java.sql.Blob
import java.sql.Clob
import java.sql.Date
import java.sql.JDBCType
import java.sql.NClob
import java.sql.Time
import java.sql.Timestamp
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.util.TimeZone

/**
 * A stateless singleton whose formatters are immutable, so one instance can serve concurrent
 * calls; the translator passed to SetValueConverter is the one every method below uses.
 */
object SetStringConverter : SetValueConverter(SqlServerJdbcToNativeTypeTranslator) {
  /**
   * Overrides the base list of target JDBC types; every entry is a character or character
   * large-object type.
   */
  override val to: List<JDBCType> = listOf(
    JDBCType.CHAR,
    JDBCType.VARCHAR,
    JDBCType.NCHAR,
    JDBCType.NVARCHAR,
    JDBCType.LONGVARCHAR,
    JDBCType.LONGNVARCHAR,
    JDBCType.CLOB,
    JDBCType.NCLOB
  )

  /**
   * The UTC zone only matters when an Instant is formatted: it fixes which calendar day is
   * printed. A LocalDate's fields are printed as they are.
   */
  private val dateFormat = DateTimeFormatterBuilder()
    .appendPattern("yyyy-MM-dd")
    .toFormatter()
    .withZone(ZoneId.of("UTC"))

  /**
   * The fraction is 0 to 7 digits with trailing zeros stripped and extra digits truncated, and it
   * has no decimal point when the fraction is zero. For example, nanos 123456789 print as
   * .1234567, 120000000 print as .12, and 0 prints nothing after the seconds.
   */
  private val dateTimeFormat = DateTimeFormatterBuilder()
    .appendPattern("yyyy-MM-dd HH:mm:ss")
    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 7, true)
    .toFormatter()
    .withZone(ZoneId.of("UTC"))

  /**
   * Same fraction rules as dateTimeFormat but without a date, so a value's day is dropped from the
   * text.
   */
  private val timeFormat = DateTimeFormatterBuilder()
    .appendPattern("HH:mm:ss")
    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 7, true)
    .toFormatter()
    .withZone(ZoneId.of("UTC"))

  /**
   * Reads only the epoch milliseconds, then applies the calendar conversion and resetTime before
   * formatting. Only yyyy-MM-dd of the UTC result reaches the string.
   */
  override fun fromSqlDate(value: Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      dateFormat.format(Instant.ofEpochMilli(value.time).fromGregorianToPureGregorian(timeZone).resetTime().toInstant()),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * java.util.Date carries milliseconds only, so the fraction has at most three digits. For
   * example, .500 prints as .5.
   */
  override fun fromUtilDate(value: java.util.Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      dateTimeFormat.format(value.toInstant().fromGregorianToPureGregorian(timeZone).toInstant()),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * Timestamp.toInstant keeps the full nanoseconds. The converted instant is formatted only after
   * getLeftNanos of the original instant is added back as nanoseconds.
   */
  override fun fromTimestamp(value: Timestamp?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    val instant = value.toInstant()

    return RdSetStringRequest(
      dateTimeFormat.format(instant.fromGregorianToPureGregorian(timeZone).toInstant().plusNanos(instant.getLeftNanos().toLong())),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * A LocalDateTime has no instant, so the UTC zone on the formatter does not shift it; its fields
   * are printed unchanged.
   */
  override fun fromLocalDateTime(value: LocalDateTime?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.format(dateTimeFormat),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  override fun fromLocalDate(value: LocalDate?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.format(dateFormat),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * Formats only the time of day of the converted instant in UTC; the date part of the Time's
   * milliseconds is discarded.
   */
  override fun fromTime(value: Time?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      timeFormat.format(Instant.ofEpochMilli(value.time).fromGregorianToPureGregorian(timeZone).toInstant()),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * Printed as it is, with no time-zone step, so 08:00 prints as 08:00:00.
   */
  override fun fromLocalTime(value: LocalTime?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.format(timeFormat),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  override fun fromByte(value: Byte?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.toString(),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  override fun fromShort(value: Short?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.toString(),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  override fun fromInt(value: Int?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.toString(),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  override fun fromLong(value: Long?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.toString(),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * Uses Float.toString, which switches to exponent form for large or small magnitudes. For
   * example, 1e-5f becomes 1.0E-5, and that exact text is sent.
   */
  override fun fromFloat(value: Float?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.toString(),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * Uses Double.toString with the same exponent rule as fromFloat, for example 1.0E10.
   */
  override fun fromDouble(value: Double?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.toString(),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * Sends the literal text true or false.
   */
  override fun fromBoolean(value: Boolean?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.toString(),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * BigDecimal.toString can use scientific notation. For example, new BigDecimal("1E+3") becomes
   * 1E+3 rather than 1000.
   */
  override fun fromBigDecimal(value: BigDecimal?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.toString(),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * The string is passed through unchanged; an empty string stays an empty string and is not
   * turned into a null request.
   */
  override fun fromString(value: String?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value,
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * N-variants share fromString, so national and non-national text are sent the same way.
   */
  override fun fromNString(value: String?, sqlType: Int): RdSetValueRequest = fromString(value, sqlType)

  /**
   * Each byte becomes one character under US-ASCII decoding. This is the shared end point for
   * fromBinaryStream, fromAsciiStream and fromBlob.
   */
  override fun fromBytes(value: ByteArray?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return RdSetStringRequest(
      value.toString(StandardCharsets.US_ASCII),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  override fun fromBinaryStream(value: InputStream?, length: Int, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    // readNBytes returns fewer than length bytes if the stream ends first, and throws
    // IllegalArgumentException for a negative length.
    return fromBytes(value.readNBytes(length), sqlType)
  }

  /**
   * Handled exactly like fromBinaryStream, so the bytes reach fromBytes and are decoded there.
   */
  override fun fromAsciiStream(value: InputStream?, length: Int, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return fromBytes(value.readNBytes(length), sqlType)
  }

  /**
   * Shared end point for fromNCharacterStream, fromClob and fromNClob. An empty reader yields an
   * empty string request, not a null request.
   */
  override fun fromCharacterStream(value: Reader?, length: Int, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    val data = StringBuilder(128)
    var charsIn = -1
    // A 1024-char buffer is refilled on each pass; the builder starts at 128 and grows as needed.
    val buffer = CharArray(1024)

    // Reads the whole stream; length is not used as a limit
    while (value.read(buffer).also { charsIn = it } > -1) {
      // Only the first charsIn chars are appended, because a read may fill the buffer only partly.
      data.append(buffer, 0, charsIn)
    }

    return RdSetStringRequest(
      data.toString(),
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )
  }

  /**
   * N-variant reader input is read exactly as fromCharacterStream reads it.
   */
  override fun fromNCharacterStream(value: Reader?, length: Int, sqlType: Int): RdSetValueRequest =
    fromCharacterStream(value, length, sqlType)

  override fun fromBlob(value: Blob?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    // Int.MAX_VALUE lets readNBytes read until end of stream, and use closes the blob's stream
    // even if reading throws.
    return value.binaryStream.use { fromBinaryStream(it, Int.MAX_VALUE, sqlType) }
  }

  override fun fromClob(value: Clob?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    // Passes Int.MAX_VALUE, which fromCharacterStream does not use as a limit. use closes the
    // reader after the full read.
    return value.characterStream.use { fromCharacterStream(it, Int.MAX_VALUE, sqlType) }
  }

  /**
   * Same path as fromClob, through the NClob's character stream.
   */
  override fun fromNClob(value: NClob?, sqlType: Int): RdSetValueRequest {
    if (value == null) return RdSetNullRequest(
      translator.fromJdbcToNative(sqlType).vendorTypeNumber
    )

    return value.characterStream.use { fromCharacterStream(it, Int.MAX_VALUE, sqlType) }
  }
}
