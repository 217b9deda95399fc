/*
 * Reads and stages the value of one column of a received row. Each set* method stages a value of
 * one Java type, clearPendingValue drops it, and getPendingValue hands it back as an
 * RdSetValueRequest. The get* methods convert the received value to the requested type, taking a
 * Calendar for dates and times and a scale for BigDecimal.
 */
package com.jetbrains.jdbc.base.resultsets.models

import com.jetbrains.jdbc.base.models.RdSetValueRequest
import java.io.InputStream
import java.io.Reader
import java.math.BigDecimal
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
import java.util.Date as JavaUtilDate

/**
 * One column of a received row. Getters read the received value; setters keep one pending value
 * that replaces any earlier one.
 */
interface IResultSetColumn {
    /**
     * Drops the staged value. getPendingValue is declared nullable, so callers must handle a null
     * answer.
     */
    fun clearPendingValue()
    /**
     * targetType defaults to null, so setNull() may be called without any type code.
     */
    fun setNull(targetType: Int? = null)
    fun setBoolean(value: Boolean?)
    fun setByte(value: Byte?)
    fun setShort(value: Short?)
    fun setInt(value: Int?)
    fun setLong(value: Long?)
    fun setFloat(value: Float?)
    fun setDouble(value: Double?)
    fun setBigDecimal(value: BigDecimal?)
    fun setString(value: String?)
    fun setBytes(value: ByteArray?)
    fun setSqlDate(value: Date?)
    fun setUtilDate(value: JavaUtilDate?)
    fun setTime(value: Time?)
    fun setTimestamp(value: Timestamp?)
    /**
     * Unlike the other setters, the three java.time local-type setters take non-null values, so a
     * Kotlin caller cannot pass null through them and has to use setNull.
     */
    fun setLocalDateTime(value: LocalDateTime)
    fun setLocalDate(value: LocalDate)
    fun setLocalTime(value: LocalTime)
    fun setOffsetDateTime(value: OffsetDateTime?)
    fun setOffsetTime(value: OffsetTime?)
    /**
     * length is nullable, so a stream can be staged without stating its length; the same holds for
     * the other stream and reader setters.
     */
    fun setAsciiStream(value: InputStream?, length: Int?)
    fun setBinaryStream(value: InputStream?, length: Int?)
    fun setArray(value: Array?)
    fun setRowId(value: RowId?)
    fun setRef(value: Ref?)
    fun setCharacterStream(value: Reader?, length: Int?)
    fun setBlob(value: Blob?)
    fun setClob(value: Clob?)
    fun setNString(value: String?)
    fun setNClob(value: NClob?)
    fun setSQLXML(value: SQLXML?)
    fun setNCharacterStream(value: Reader?, length: Int?)
    /**
     * targetSqlType and scaleOrLength are both nullable, so one method covers the updateObject
     * forms that omit either of them.
     */
    fun setObject(value: Any?, targetSqlType: Int?, scaleOrLength: Int?)
    fun getPendingValue(): RdSetValueRequest?
    fun getString(): String?
    fun getBoolean(): Boolean?
    fun getByte(): Byte?
    fun getShort(): Short?
    fun getInt(): Int?
    fun getLong(): Long?
    fun getFloat(): Float?
    fun getDouble(): Double?
    fun getBigDecimal(scale: Int?): BigDecimal?
    fun getBytes(): ByteArray?
    fun getSqlDate(cal: Calendar?): Date?
    fun getUtilDate(): JavaUtilDate?
    fun getTime(cal: Calendar?): Time?
    fun getTimestamp(cal: Calendar?): Timestamp?
    fun getLocalDateTime(): LocalDateTime?
    fun getLocalDate(): LocalDate?
    fun getLocalTime(): LocalTime?
    fun getOffsetDateTime(): OffsetDateTime?
    fun getOffsetTime(): OffsetTime?
    fun getAsciiStream(): InputStream?
    fun getBinaryStream(): InputStream?
    fun getUnicodeStream(): InputStream?
    fun getArray(): Array
    /**
     * getURL and getRowId declare non-null returns, as getArray does, so an implementation cannot
     * answer SQL NULL with null here, unlike the nullable getters around them.
     */
    fun getURL(): java.net.URL
    fun getRowId(): RowId
    fun getRef(): Ref?
    fun getCharacterStream(): Reader?
    fun getNString(): String?
    fun getNCharacterStream(): Reader?
    fun getBlob(): Blob?
    fun getClob(): Clob?
    fun getNClob(): NClob?
    fun getSqlXml(): SQLXML?
    fun getUUID(): UUID?
    fun getObject(): Any?
    fun <T> getObject(type: Class<T>): T?
}
