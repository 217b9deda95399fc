/*
 * Declares what one statement parameter must support: typed setters taking mostly nullable values,
 * with optional Calendar, length or SQL type arguments that default to null, and typed getters
 * that read the value back. It also exposes the parameter's metadata, can be marked as an output
 * parameter, and can have its pending value cleared.
 */
package com.jetbrains.jdbc.base.statements.parameters

import com.jetbrains.jdbc.base.models.RdStatementParameterMetadata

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
import java.util.Calendar
import java.util.UUID

interface IStatementParameter {

    /**
     * Takes only a type code and no value, so marking a parameter as output does not depend on any
     * setter call.
     */
    fun markAsOut(type: Int)

    /**
     * ProtocolParameterMetadata reads this object's nullability, sign, precision, scale, type,
     * type name and mode.
     */
    val metadata: RdStatementParameterMetadata

    fun clearPendingValue()

    /**
     * targetType is one from [java.sql.Types]
     */
    fun setNull(targetType: Int? = null)

    // region Numbers

    fun setBoolean(value: Boolean?)

    /**
     * Each number setter takes a boxed nullable value, so a Kotlin caller may pass null here
     * directly.
     */
    fun setByte(value: Byte?)

    fun setShort(value: Short?)

    fun setInt(value: Int?)

    fun setLong(value: Long?)

    fun setFloat(value: Float?)

    fun setDouble(value: Double?)

    fun setBigDecimal(value: BigDecimal?)

    // endregion

    // region Strings

    fun setString(value: String?)

    // endregion

    // region Bytes

    fun setBytes(value: ByteArray?)

    // endregion

    // region Dates

    fun setSqlDate(value: Date?, cal: Calendar? = null)

    /**
     * Accepts a plain java.util.Date alongside the java.sql variants, and each takes an optional
     * Calendar that is null by default.
     */
    fun setUtilDate(value: java.util.Date?, cal: Calendar? = null)

    fun setTime(value: Time?, cal: Calendar? = null)

    fun setTimestamp(value: Timestamp?, cal: Calendar? = null)

    // endregion

    // region New dates

    fun setLocalDateTime(value: LocalDateTime)

    /**
     * This setter and its neighbours setLocalDateTime and setLocalTime take non-null values, while
     * the offset variants below accept null.
     */
    fun setLocalDate(value: LocalDate)

    fun setLocalTime(value: LocalTime)

    fun setOffsetDateTime(value: OffsetDateTime?)

    fun setOffsetTime(value: OffsetTime?)

    // endregion

    // region Streams

    fun setAsciiStream(value: InputStream?, length: Int? = null)

    /**
     * Stream setters share an optional length that defaults to null, so a stream can be bound
     * without stating its size.
     */
    fun setUnicodeStream(value: InputStream?, length: Int? = null)

    fun setBinaryStream(value: InputStream?, length: Int? = null)

    fun setCharacterStream(value: Reader?, length: Int? = null)

    // endregion

    // region LOB

    fun setBlob(value: Blob?)

    fun setClob(value: Clob?)

    fun setNString(value: String?)

    fun setNClob(value: NClob?)

    fun setSQLXML(value: SQLXML?)

    /**
     * This is the only setter in the LOB region with a length argument, and it takes the same
     * optional form as the Reader and stream setters.
     */
    fun setNCharacterStream(value: Reader?, length: Int? = null)

    // endregion

    // region Misc

    fun setURL(value: URL?)

    fun setRowId(value: RowId?)

    fun setRef(value: Ref?)

    /**
     * The setObject call below takes an optional java.sql.Types code and a single argument used as
     * either scale or length, both null by default.
     */
    fun setArray(value: Array?)

    /**
     * targetSqlType is one from [java.sql.Types]
     *
     * scale/length is nullable
     */
    fun setObject(value: Any?, targetSqlType: Int? = null, scaleOrLength: Int? = null)

    // endregion

    // region GETs

    fun getBoolean(): Boolean?

    fun getByte(): Byte?

    fun getShort(): Short?

    fun getInt(): Int?

    fun getLong(): Long?

    fun getFloat(): Float?

    fun getDouble(): Double?

    fun getBigDecimal(scale: Int? = null): BigDecimal?

    fun getBytes(): ByteArray?

    fun getSqlDate(cal: Calendar? = null): Date?

    fun getUtilDate(): java.util.Date?

    fun getTime(cal: Calendar? = null): Time?

    fun getTimestamp(cal: Calendar? = null): Timestamp?

    fun getLocalDateTime(): LocalDateTime?

    fun getLocalDate(): LocalDate?

    fun getLocalTime(): LocalTime?

    fun getOffsetDateTime(): OffsetDateTime?

    fun getOffsetTime(): OffsetTime?

    fun getAsciiStream(): InputStream?

    fun getBinaryStream(): InputStream?

    fun getCharacterStream(): Reader?

    fun getNString(): String?

    fun getNCharacterStream(): Reader?

    fun getBlob(): Blob?

    fun getClob(): Clob?

    fun getArray(): Array

    /**
     * The getters getArray, getURL, getRowId and getRef declare non-null return types, unlike the
     * other getters, so callers never receive null from them.
     */
    fun getURL(): URL

    fun getRowId(): RowId

    fun getRef(): Ref

    /**
     * From here the return types are nullable again, and the generic getObject returns the
     * requested class or null.
     */
    fun getNClob(): NClob?

    fun getSqlXml(): SQLXML?

    fun getUUID(): UUID?

    fun getObject(): Any?

    fun <T> getObject(type: Class<T>): T?

    fun getString(): String?

    // endregion

}
