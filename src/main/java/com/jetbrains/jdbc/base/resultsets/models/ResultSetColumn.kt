/*
 * Holds one column value of a fetched result-set row and handles both reads and staged writes for
 * it. Every getter passes the column's raw value to the ValueGetter, along with any scale,
 * calendar or target class, and returns the converted result without caching it. Every setter asks
 * the ValueSetter to build an update request and stores it as the single pending value, replacing
 * whatever an earlier setter stored. Getters read only the fetched value, so a staged write does
 * not show through them. The staged request is exposed through getPendingValue until
 * clearPendingValue discards it.
 */
package com.jetbrains.jdbc.base.resultsets.models

import com.jetbrains.jdbc.base.conversions.get.ValueGetter
import com.jetbrains.jdbc.base.conversions.set.ValueSetter
import com.jetbrains.jdbc.base.models.RdGetResultSetColumn
import com.jetbrains.jdbc.base.models.RdSetValueRequest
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
import java.util.Date as JavaUtilDate

/**
 * The fetched column is never modified here; the getter turns its raw value into Java types, and
 * the setter turns Java values into requests.
 */
internal class ResultSetColumn(
    private val rdColumn: RdGetResultSetColumn,
    private val valueGetter: ValueGetter,
    private val valueSetter: ValueSetter,
) : IResultSetColumn {

    /**
     * Starts null and returns to null on clearPendingValue; each setter overwrites it, so setInt
     * followed by setString leaves only the request built for the string.
     */
    private var pendingValue: RdSetValueRequest? = null

    override fun clearPendingValue() {
        pendingValue = null
    }

    /**
     * A null target type is forwarded unchanged for the ValueSetter to interpret.
     */
    override fun setNull(targetType: Int?) {
        pendingValue = valueSetter.setNull(targetType)
    }

    override fun setBoolean(value: Boolean?) {
        pendingValue = valueSetter.setBoolean(value)
    }

    override fun setByte(value: Byte?) {
        pendingValue = valueSetter.setByte(value)
    }

    override fun setShort(value: Short?) {
        pendingValue = valueSetter.setShort(value)
    }

    override fun setInt(value: Int?) {
        pendingValue = valueSetter.setInt(value)
    }

    override fun setLong(value: Long?) {
        pendingValue = valueSetter.setLong(value)
    }

    override fun setFloat(value: Float?) {
        pendingValue = valueSetter.setFloat(value)
    }

    override fun setDouble(value: Double?) {
        pendingValue = valueSetter.setDouble(value)
    }

    override fun setBigDecimal(value: BigDecimal?) {
        pendingValue = valueSetter.setBigDecimal(value)
    }

    override fun setString(value: String?) {
        pendingValue = valueSetter.setString(value)
    }

    override fun setBytes(value: ByteArray?) {
        pendingValue = valueSetter.setBytes(value)
    }

    /**
     * These four legacy date and time setters pass null as the ValueSetter's second argument,
     * since this interface gives callers no way to supply one.
     */
    override fun setSqlDate(value: Date?) {
        pendingValue = valueSetter.setSqlDate(value, null)
    }

    override fun setUtilDate(value: JavaUtilDate?) {
        pendingValue = valueSetter.setUtilDate(value, null)
    }

    override fun setTime(value: Time?) {
        pendingValue = valueSetter.setTime(value, null)
    }

    override fun setTimestamp(value: Timestamp?) {
        pendingValue = valueSetter.setTimestamp(value, null)
    }

    /**
     * Unlike the other setters, these three java.time setters take non-null values, so a null
     * local date or time has to be staged through setNull instead.
     */
    override fun setLocalDateTime(value: LocalDateTime) {
        pendingValue = valueSetter.setLocalDateTime(value)
    }

    override fun setLocalDate(value: LocalDate) {
        pendingValue = valueSetter.setLocalDate(value)
    }

    override fun setLocalTime(value: LocalTime) {
        pendingValue = valueSetter.setLocalTime(value)
    }

    override fun setOffsetDateTime(value: OffsetDateTime?) {
        pendingValue = valueSetter.setOffsetDateTime(value)
    }

    override fun setOffsetTime(value: OffsetTime?) {
        pendingValue = valueSetter.setOffsetTime(value)
    }

    /**
     * The stream is passed on as is and not read here; a null length is forwarded unchanged.
     */
    override fun setAsciiStream(value: InputStream?, length: Int?) {
        pendingValue = valueSetter.setAsciiStream(value, length)
    }

    override fun setBinaryStream(value: InputStream?, length: Int?) {
        pendingValue = valueSetter.setBinaryStream(value, length)
    }

    override fun setArray(value: Array?) {
        pendingValue = valueSetter.setArray(value)
    }

    override fun setRowId(value: RowId?) {
        pendingValue = valueSetter.setRowId(value)
    }

    override fun setRef(value: Ref?) {
        pendingValue = valueSetter.setRef(value)
    }

    override fun setCharacterStream(value: Reader?, length: Int?) {
        pendingValue = valueSetter.setCharacterStream(value, length)
    }

    override fun setBlob(value: Blob?) {
        pendingValue = valueSetter.setBlob(value)
    }

    override fun setClob(value: Clob?) {
        pendingValue = valueSetter.setClob(value)
    }

    override fun setNString(value: String?) {
        pendingValue = valueSetter.setNString(value)
    }

    override fun setNClob(value: NClob?) {
        pendingValue = valueSetter.setNClob(value)
    }

    override fun setSQLXML(value: SQLXML?) {
        pendingValue = valueSetter.setSQLXML(value)
    }

    override fun setNCharacterStream(value: Reader?, length: Int?) {
        pendingValue = valueSetter.setNCharacterStream(value, length)
    }

    /**
     * Both the SQL type code and the scale-or-length may be null and are forwarded as given.
     */
    override fun setObject(value: Any?, targetSqlType: Int?, scaleOrLength: Int?) {
        pendingValue = valueSetter.setObject(value, targetSqlType, scaleOrLength)
    }

    /**
     * Returns the staged request without clearing it; the row clears it through clearPendingValues
     * when it is marked refreshed, deleted or as needing refresh.
     */
    override fun getPendingValue(): RdSetValueRequest? {
        return pendingValue
    }

    /**
     * Each getter converts rdColumn.value anew on every call, and a staged pending value never
     * affects what is returned.
     */
    override fun getString(): String? {
        return valueGetter.getString(rdColumn.value)
    }

    override fun getBoolean(): Boolean? {
        return valueGetter.getBoolean(rdColumn.value)
    }

    override fun getByte(): Byte? {
        return valueGetter.getByte(rdColumn.value)
    }

    override fun getShort(): Short? {
        return valueGetter.getShort(rdColumn.value)
    }

    override fun getInt(): Int? {
        return valueGetter.getInt(rdColumn.value)
    }

    override fun getLong(): Long? {
        return valueGetter.getLong(rdColumn.value)
    }

    override fun getFloat(): Float? {
        return valueGetter.getFloat(rdColumn.value)
    }

    override fun getDouble(): Double? {
        return valueGetter.getDouble(rdColumn.value)
    }

    /**
     * The optional scale is forwarded with the raw value; a null scale leaves any scaling to the
     * ValueGetter.
     */
    override fun getBigDecimal(scale: Int?): BigDecimal? {
        return valueGetter.getBigDecimal(rdColumn.value, scale)
    }

    override fun getBytes(): ByteArray? {
        return valueGetter.getBytes(rdColumn.value)
    }

    /**
     * The calendar, when given, is forwarded for the conversion; unlike the date setters, these
     * getters let the caller supply it.
     */
    override fun getSqlDate(cal: Calendar?): Date? {
        return valueGetter.getSqlDate(rdColumn.value, cal)
    }

    override fun getUtilDate(): JavaUtilDate? {
        return valueGetter.getUtilDate(rdColumn.value)
    }

    override fun getTime(cal: Calendar?): Time? {
        return valueGetter.getTime(rdColumn.value, cal)
    }

    override fun getTimestamp(cal: Calendar?): Timestamp? {
        return valueGetter.getTimestamp(rdColumn.value, cal)
    }

    override fun getLocalDateTime(): LocalDateTime? {
        return valueGetter.getLocalDateTime(rdColumn.value)
    }

    override fun getLocalDate(): LocalDate? {
        return valueGetter.getLocalDate(rdColumn.value)
    }

    override fun getLocalTime(): LocalTime? {
        return valueGetter.getLocalTime(rdColumn.value)
    }

    override fun getOffsetDateTime(): OffsetDateTime? {
        return valueGetter.getOffsetDateTime(rdColumn.value)
    }

    override fun getOffsetTime(): OffsetTime? {
        return valueGetter.getOffsetTime(rdColumn.value)
    }

    override fun getAsciiStream(): InputStream? {
        return valueGetter.getAsciiStream(rdColumn.value)
    }

    override fun getBinaryStream(): InputStream? {
        return valueGetter.getBinaryStream(rdColumn.value)
    }

    override fun getUnicodeStream(): InputStream? {
        return valueGetter.getUnicodeStream(rdColumn.value)
    }

    /**
     * Array, URL and RowId are declared with non-null return types here, unlike every other getter
     * in this class.
     */
    override fun getArray(): java.sql.Array {
        return valueGetter.getArray(rdColumn.value)
    }

    override fun getURL(): URL {
        return valueGetter.getURL(rdColumn.value)
    }

    override fun getRowId(): RowId {
        return valueGetter.getRowId(rdColumn.value)
    }

    override fun getRef(): Ref? {
        return valueGetter.getRef(rdColumn.value)
    }

    override fun getCharacterStream(): Reader? {
        return valueGetter.getCharacterStream(rdColumn.value)
    }

    override fun getNString(): String? {
        return valueGetter.getNString(rdColumn.value)
    }

    override fun getNCharacterStream(): Reader? {
        return valueGetter.getNCharacterStream(rdColumn.value)
    }

    override fun getBlob(): Blob? {
        return valueGetter.getBlob(rdColumn.value)
    }

    override fun getClob(): Clob? {
        return valueGetter.getClob(rdColumn.value)
    }

    override fun getNClob(): NClob? {
        return valueGetter.getNClob(rdColumn.value)
    }

    override fun getSqlXml(): SQLXML? {
        return valueGetter.getSqlXml(rdColumn.value)
    }

    override fun getUUID(): UUID? {
        return valueGetter.getUUID(rdColumn.value)
    }

    override fun getObject(): Any? {
        return valueGetter.getObject(rdColumn.value)
    }

    /**
     * The requested class is passed with the raw value so the ValueGetter can convert to that
     * type; the result is still nullable.
     */
    override fun <T : Any?> getObject(type: Class<T>): T? {
        return valueGetter.getObject(rdColumn.value, type)
    }

}
