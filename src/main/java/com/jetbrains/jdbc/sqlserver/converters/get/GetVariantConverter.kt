/*
 * Reads a SQL Server sql_variant column value by choosing a type-specific converter from the
 * concrete class of the incoming response, then forwarding the same getter call to it. No state is
 * kept between calls. The private selector runs again on every getter invocation, and its result
 * is used only for that call. Each public getter follows the same path: select a converter, then
 * delegate to it. As a result, the conversion rules, null handling and errors for a value are
 * those of the chosen converter. A response of an unlisted class ends in the unknownValueReceived
 * exception before any conversion takes place.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetBigDecimalResponse
import com.jetbrains.jdbc.base.models.RdGetBooleanResponse
import com.jetbrains.jdbc.base.models.RdGetByteResponse
import com.jetbrains.jdbc.base.models.RdGetBytesResponse
import com.jetbrains.jdbc.base.models.RdGetDateResponse
import com.jetbrains.jdbc.base.models.RdGetDateTimeOffsetResponse
import com.jetbrains.jdbc.base.models.RdGetDateTimeResponse
import com.jetbrains.jdbc.base.models.RdGetDoubleResponse
import com.jetbrains.jdbc.base.models.RdGetFloatResponse
import com.jetbrains.jdbc.base.models.RdGetGuidResponse
import com.jetbrains.jdbc.base.models.RdGetIntResponse
import com.jetbrains.jdbc.base.models.RdGetLongResponse
import com.jetbrains.jdbc.base.models.RdGetShortResponse
import com.jetbrains.jdbc.base.models.RdGetStringResponse
import com.jetbrains.jdbc.base.models.RdGetTimeOffsetResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.exceptions.unknownValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType

import java.io.InputStream
import java.io.Reader
import java.math.BigDecimal
import java.net.URL
import java.sql.Array
import java.sql.Blob
import java.sql.Clob
import java.sql.Date
import java.sql.NClob
import java.sql.Ref
import java.sql.RowId
import java.sql.SQLXML
import java.sql.Time
import java.sql.Timestamp
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.OffsetTime
import java.util.TimeZone
import java.util.UUID

/**
 * Holds no fields besides from, so every result depends only on the response and, for the
 * date-time getters, on the supplied time zone.
 */
object GetVariantConverter : GetValueConverter() {

    /**
     * Registers this converter for the Variant server type only; the type of the value inside a
     * variant is resolved per response, not here.
     */
    override val from: List<SqlServerType> = listOf(SqlServerType.Variant)
    // Picks the converter matching the concrete value type carried by the sql_variant response
    private fun getConverter(response: RdGetValueResponse): GetValueConverter = when (response) {
        is RdGetStringResponse -> GetStringConverter
        is RdGetGuidResponse -> GetUniqueIdentifierConverter
        is RdGetBigDecimalResponse -> GetDecimalConverter
        is RdGetBooleanResponse -> GetBitConverter
        is RdGetByteResponse -> GetTinyIntConverter
        is RdGetBytesResponse -> GetBinaryConverter
        is RdGetDateResponse -> GetDateConverter
        is RdGetDateTimeOffsetResponse -> GetDateTimeOffsetConverter
        is RdGetDateTimeResponse -> GetDateTimeConverter
        is RdGetDoubleResponse -> GetFloatConverter
        is RdGetFloatResponse -> GetRealConverter
        is RdGetIntResponse -> GetIntConverter
        is RdGetLongResponse -> GetBigIntConverter
        is RdGetShortResponse -> GetSmallIntConverter
        is RdGetTimeOffsetResponse -> GetDateTimeOffsetConverter
        is RdNullResponse -> GetStringConverter
        else -> throw unknownValueReceived(response.javaClass.typeName)
    }

    /**
     * For example, an RdGetIntResponse is routed to GetIntConverter, so getString returns that
     * converter's text form. An RdNullResponse is routed to GetStringConverter, which therefore
     * decides what every getter returns for a null variant.
     */
    override fun getString(response: RdGetValueResponse): String? = getConverter(response).getString(response)
    override fun getBoolean(response: RdGetValueResponse): Boolean? = getConverter(response).getBoolean(response)
    override fun getByte(response: RdGetValueResponse): Byte? = getConverter(response).getByte(response)
    override fun getShort(response: RdGetValueResponse): Short? = getConverter(response).getShort(response)
    override fun getInt(response: RdGetValueResponse): Int? = getConverter(response).getInt(response)
    override fun getLong(response: RdGetValueResponse): Long? = getConverter(response).getLong(response)
    /**
     * RdGetDoubleResponse goes to GetFloatConverter and RdGetFloatResponse to GetRealConverter,
     * matching SQL Server, where float is double precision and real is single precision. Calling
     * getFloat on a double-valued variant therefore yields whatever GetFloatConverter.getFloat
     * produces.
     */
    override fun getFloat(response: RdGetValueResponse): Float? = getConverter(response).getFloat(response)
    override fun getDouble(response: RdGetValueResponse): Double? = getConverter(response).getDouble(response)
    override fun getBigDecimal(response: RdGetValueResponse): BigDecimal? = getConverter(response).getBigDecimal(response)
    override fun getBytes(response: RdGetValueResponse): ByteArray? = getConverter(response).getBytes(response)
    /**
     * The caller's time zone is passed through unchanged. Both RdGetDateTimeOffsetResponse and
     * RdGetTimeOffsetResponse are routed to GetDateTimeOffsetConverter, so values that carry an
     * offset share one set of date and time rules.
     */
    override fun getSqlDate(response: RdGetValueResponse, timeZone: TimeZone): Date? = getConverter(response).getSqlDate(response, timeZone)
    override fun getUtilDate(response: RdGetValueResponse): java.util.Date? = getConverter(response).getUtilDate(response)
    override fun getTime(response: RdGetValueResponse, timeZone: TimeZone): Time? = getConverter(response).getTime(response, timeZone)
    override fun getTimestamp(response: RdGetValueResponse, timeZone: TimeZone): Timestamp? = getConverter(response).getTimestamp(response, timeZone)
    override fun getLocalDateTime(response: RdGetValueResponse): LocalDateTime? = getConverter(response).getLocalDateTime(response)
    override fun getLocalDate(response: RdGetValueResponse): LocalDate? = getConverter(response).getLocalDate(response)
    override fun getLocalTime(response: RdGetValueResponse): LocalTime? = getConverter(response).getLocalTime(response)
    override fun getOffsetDateTime(response: RdGetValueResponse): OffsetDateTime? = getConverter(response).getOffsetDateTime(response)
    override fun getOffsetTime(response: RdGetValueResponse): OffsetTime? = getConverter(response).getOffsetTime(response)
    override fun getAsciiStream(response: RdGetValueResponse): InputStream? = getConverter(response).getAsciiStream(response)
    override fun getBinaryStream(response: RdGetValueResponse): InputStream? = getConverter(response).getBinaryStream(response)
    override fun getUnicodeStream(response: RdGetValueResponse): InputStream? = getConverter(response).getUnicodeStream(response)
    override fun getCharacterStream(response: RdGetValueResponse): Reader? = getConverter(response).getCharacterStream(response)
    override fun getNString(response: RdGetValueResponse): String? = getConverter(response).getNString(response)
    override fun getNCharacterStream(response: RdGetValueResponse): Reader? = getConverter(response).getNCharacterStream(response)
    override fun getBlob(response: RdGetValueResponse): Blob? = getConverter(response).getBlob(response)
    override fun getClob(response: RdGetValueResponse): Clob? = getConverter(response).getClob(response)
    /**
     * Unlike most getters here, the return type is non-nullable, and the delegated result is
     * returned as is; getURL, getRowId and getRef below have the same shape.
     */
    override fun getArray(response: RdGetValueResponse): Array = getConverter(response).getArray(response)
    override fun getURL(response: RdGetValueResponse): URL = getConverter(response).getURL(response)
    override fun getRowId(response: RdGetValueResponse): RowId = getConverter(response).getRowId(response)
    override fun getRef(response: RdGetValueResponse): Ref = getConverter(response).getRef(response)
    override fun getNClob(response: RdGetValueResponse): NClob? = getConverter(response).getNClob(response)
    override fun getSqlXml(response: RdGetValueResponse): SQLXML? = getConverter(response).getSqlXml(response)
    override fun getUUID(response: RdGetValueResponse): UUID? = getConverter(response).getUUID(response)
    /**
     * The class of the returned object is set by the selected converter, so it varies with the
     * response class. For example, an RdGetGuidResponse yields whatever
     * GetUniqueIdentifierConverter.getObject returns.
     */
    override fun getObject(response: RdGetValueResponse): Any? = getConverter(response).getObject(response)
}
