// Stand-in for the real .NET backend, which can't be had: value codecs between H2 and the rd model
// (H2 column types to SqlServerType numbers and get responses, set requests to H2 parameters), and
// the faults that carry SQL errors back to the driver.
package com.jetbrains.jdbc.stubs.backend

import com.jetbrains.jdbc.base.models.*
import com.jetbrains.jdbc.base.utils.conversions.DecimalConverter
import com.jetbrains.rd.util.reactive.RdFault
import java.math.BigDecimal
import java.sql.CallableStatement
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Types
import java.time.*
import java.util.Date
import java.util.UUID

fun dbmsFault(e: SQLException) =
    RdFault("DbmsException", e.message ?: "", "ErrorNumber: ${e.errorCode}\nStateCode: ${e.sqlState ?: "HY000"}", e)

fun expectedFault(message: String) = RdFault("ExpectedException", message, message, null)

/** Runs an H2 call, turning its SQLException into the fault the driver reads as SQLException. */
inline fun <T> h2(block: () -> T): T = try {
    block()
} catch (e: SQLException) {
    throw dbmsFault(e)
}

/** How one H2 column travels: its SqlServerType number, type name and the H2 getter of its value. */
class ColumnType(val sqlType: Int, val typeName: String, private val read: (ResultSet, Int) -> Any?) {
    fun get(rs: ResultSet, i: Int): RdGetValueResponse {
        val v = read(rs, i)
        return if (v == null || rs.wasNull()) RdNullResponse(sqlType) else response(v, sqlType)
    }
}

private fun decimal(v: BigDecimal) = DecimalConverter.toDotNetDecimal(if (v.scale() < 0) v.setScale(0) else v)

private fun utc(ldt: LocalDateTime): Date = Date.from(ldt.toInstant(ZoneOffset.UTC))

fun columnType(jdbcType: Int, typeName: String?): ColumnType = when {
    typeName.equals("UUID", true) -> ColumnType(14, "uniqueidentifier") { rs, i -> rs.getObject(i, UUID::class.java) }
    jdbcType == Types.BOOLEAN || jdbcType == Types.BIT -> ColumnType(2, "bit") { rs, i -> rs.getBoolean(i) }
    jdbcType == Types.TINYINT -> ColumnType(20, "tinyint") { rs, i -> rs.getByte(i) }
    jdbcType == Types.SMALLINT -> ColumnType(16, "smallint") { rs, i -> rs.getShort(i) }
    jdbcType == Types.INTEGER -> ColumnType(8, "int") { rs, i -> rs.getInt(i) }
    jdbcType == Types.BIGINT -> ColumnType(0, "bigint") { rs, i -> rs.getLong(i) }
    jdbcType == Types.REAL -> ColumnType(13, "real") { rs, i -> rs.getFloat(i) }
    jdbcType == Types.DOUBLE || jdbcType == Types.FLOAT -> ColumnType(6, "float") { rs, i -> rs.getDouble(i) }
    jdbcType == Types.NUMERIC || jdbcType == Types.DECIMAL -> ColumnType(5, "decimal") { rs, i -> rs.getBigDecimal(i) }
    jdbcType == Types.CHAR -> ColumnType(3, "char") { rs, i -> rs.getString(i) }
    jdbcType == Types.NCHAR -> ColumnType(10, "nchar") { rs, i -> rs.getString(i) }
    jdbcType == Types.CLOB || jdbcType == Types.NCLOB || jdbcType == Types.LONGVARCHAR || jdbcType == Types.LONGNVARCHAR ->
        ColumnType(11, "ntext") { rs, i -> rs.getString(i) }
    jdbcType == Types.BINARY -> ColumnType(1, "binary") { rs, i -> rs.getBytes(i) }
    jdbcType == Types.VARBINARY -> ColumnType(21, "varbinary") { rs, i -> rs.getBytes(i) }
    jdbcType == Types.BLOB || jdbcType == Types.LONGVARBINARY -> ColumnType(7, "image") { rs, i -> rs.getBytes(i) }
    jdbcType == Types.DATE -> ColumnType(31, "date") { rs, i -> rs.getObject(i, LocalDate::class.java) }
    jdbcType == Types.TIME -> ColumnType(32, "time") { rs, i -> rs.getObject(i, LocalTime::class.java) }
    jdbcType == Types.TIMESTAMP -> ColumnType(33, "datetime2") { rs, i -> rs.getObject(i, LocalDateTime::class.java) }
    jdbcType == Types.TIMESTAMP_WITH_TIMEZONE -> ColumnType(34, "datetimeoffset") { rs, i -> rs.getObject(i, OffsetDateTime::class.java) }
    jdbcType == Types.TIME_WITH_TIMEZONE -> ColumnType(34, "datetimeoffset") { rs, i ->
        rs.getObject(i, OffsetTime::class.java)?.atDate(LocalDate.EPOCH)
    }
    else -> ColumnType(12, "nvarchar") { rs, i -> rs.getString(i) }
}

// The wall-clock time at the offset travels as if it were UTC, with the offset beside it.
private fun offsetResponse(v: OffsetDateTime) =
    RdGetDateTimeOffsetResponse(RdDateTimeOffset(v.offset.totalSeconds, utc(v.toLocalDateTime()), v.nano % 1_000_000), 34)

private fun Date.utcDateTime(nanos: Int): LocalDateTime =
    LocalDateTime.ofInstant(toInstant(), ZoneOffset.UTC).plusNanos(nanos.toLong())

/** The H2 value of a set request; null for SQL NULL. */
fun valueOf(request: RdSetValueRequest?): Any? = when (request) {
    null, is RdSetNullRequest -> null
    is RdSetStringRequest -> request.value
    is RdSetXmlRequest -> request.value
    is RdSetBooleanRequest -> request.value
    is RdSetByteRequest -> request.value
    is RdSetShortRequest -> request.value
    is RdSetIntRequest -> request.value
    is RdSetLongRequest -> request.value
    is RdSetFloatRequest -> request.value
    is RdSetDoubleRequest -> request.value
    is RdSetBigDecimalRequest -> request.value?.let(DecimalConverter::toBigDecimal)
    is RdSetBytesRequest -> request.value
    is RdSetDateRequest -> request.value?.let { LocalDate.ofInstant(it.datetime.toInstant(), ZoneOffset.UTC) }
    is RdSetTimeRequest -> request.value?.let { it.datetime.utcDateTime(it.nanos).toLocalTime() }
    is RdSetDateTimeRequest -> request.value?.let { it.datetime.utcDateTime(it.nanos) }
    is RdSetDateTimeOffsetRequest -> request.value?.let {
        OffsetDateTime.of(it.datetime.utcDateTime(it.nanos), ZoneOffset.ofTotalSeconds(it.offsetInSeconds))
    }
    else -> throw expectedFault("Unsupported value request: ${request::class.simpleName}")
}

fun bind(ps: PreparedStatement, index: Int, request: RdSetValueRequest?) = when (val v = valueOf(request)) {
    is BigDecimal -> ps.setBigDecimal(index, v)
    is ByteArray -> ps.setBytes(index, v)
    else -> ps.setObject(index, v)
}

fun updateColumn(rs: ResultSet, index: Int, request: RdSetValueRequest?) = when (val v = valueOf(request)) {
    is ByteArray -> rs.updateBytes(index, v)
    else -> rs.updateObject(index, v)
}

/** The out value at [i] of an executed H2 call, as the response for the registered SqlServerType. */
fun outValue(cs: CallableStatement, i: Int, sqlType: Int): RdGetValueResponse {
    val v: Any? = when (sqlType) {
        2 -> cs.getBoolean(i); 20 -> cs.getByte(i); 16 -> cs.getShort(i); 8 -> cs.getInt(i); 0 -> cs.getLong(i)
        13 -> cs.getFloat(i); 6 -> cs.getDouble(i); 5, 9, 17 -> cs.getBigDecimal(i); 1, 7, 21, 29 -> cs.getBytes(i)
        31 -> cs.getObject(i, LocalDate::class.java); 32 -> cs.getObject(i, LocalTime::class.java)
        4, 15, 19, 33 -> cs.getObject(i, LocalDateTime::class.java); 34 -> cs.getObject(i, OffsetDateTime::class.java)
        14 -> cs.getObject(i, UUID::class.java)
        else -> cs.getString(i)
    }
    return if (v == null || cs.wasNull()) RdNullResponse(sqlType) else response(v, sqlType)
}

/** A non-null value read from H2 as the get response for [sqlType]. */
private fun response(v: Any, sqlType: Int): RdGetValueResponse = when (v) {
    is Boolean -> RdGetBooleanResponse(v, sqlType)
    is Byte -> RdGetByteResponse(v.toUByte(), sqlType)
    is Short -> RdGetShortResponse(v, sqlType)
    is Int -> RdGetIntResponse(v, sqlType)
    is Long -> RdGetLongResponse(v, sqlType)
    is Float -> RdGetFloatResponse(v, sqlType)
    is Double -> RdGetDoubleResponse(v, sqlType)
    is BigDecimal -> RdGetBigDecimalResponse(decimal(v), sqlType)
    is ByteArray -> RdGetBytesResponse(v, sqlType)
    is LocalDate -> RdGetDateResponse(RdDate(utc(v.atStartOfDay())), sqlType)
    is LocalTime -> RdGetTimeResponse(RdTime(utc(v.atDate(LocalDate.EPOCH)), v.nano % 1_000_000), sqlType)
    is LocalDateTime -> RdGetDateTimeResponse(RdDateTime(utc(v), v.nano % 1_000_000), sqlType)
    is OffsetDateTime -> offsetResponse(v)
    is UUID -> RdGetGuidResponse(v, sqlType)
    else -> RdGetStringResponse(v.toString(), sqlType)
}
