package com.jetbrains.jdbc.base.conversions.get

import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryBlob
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryClob
import com.jetbrains.jdbc.base.models.sql.ProtocolInMemoryNClob
import com.jetbrains.jdbc.base.models.sql.xml.ProtocolXml
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion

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
import java.sql.SQLType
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
 * Base for converters that read a value from an RdGetValueResponse as a particular Java type;
 * every typed getter throws a not-supported-conversion error by default, so a subclass overrides
 * only the targets it can produce and each other request fails with the source type name and the
 * requested class name.
 */
abstract class GetValueConverter {

    /**
     * Only the first element is used, as the source name in conversion errors, so an empty list
     * makes each default getter fail with an index error instead of the conversion error.
     */
    abstract val from: List<SQLType>

    /**
     * Default for every getter below: it reads nothing from the response and throws, naming
     * from[0] and the target class.
     */
    open fun getString(response: RdGetValueResponse): String? {
        throw notSupportedConversion(from[0].name, String::class.java.name)
    }

    open fun getBoolean(response: RdGetValueResponse): Boolean? {
        throw notSupportedConversion(from[0].name, Boolean::class.java.name)
    }

    open fun getByte(response: RdGetValueResponse): Byte? {
        throw notSupportedConversion(from[0].name, Byte::class.java.name)
    }

    open fun getShort(response: RdGetValueResponse): Short? {
        throw notSupportedConversion(from[0].name, Short::class.java.name)
    }

    open fun getInt(response: RdGetValueResponse): Int? {
        throw notSupportedConversion(from[0].name, Int::class.java.name)
    }

    open fun getLong(response: RdGetValueResponse): Long? {
        throw notSupportedConversion(from[0].name, Long::class.java.name)
    }

    open fun getFloat(response: RdGetValueResponse): Float? {
        throw notSupportedConversion(from[0].name, Float::class.java.name)
    }

    open fun getDouble(response: RdGetValueResponse): Double? {
        throw notSupportedConversion(from[0].name, Double::class.java.name)
    }

    open fun getBigDecimal(response: RdGetValueResponse): BigDecimal? {
        throw notSupportedConversion(from[0].name, BigDecimal::class.java.name)
    }

    open fun getBytes(response: RdGetValueResponse): ByteArray? {
        throw notSupportedConversion(from[0].name, ByteArray::class.java.name)
    }

    /**
     * The date, time and timestamp getters take a TimeZone that overrides may use; the defaults
     * ignore it.
     */
    open fun getSqlDate(response: RdGetValueResponse, timeZone: TimeZone): Date? {
        throw notSupportedConversion(from[0].name, Date::class.java.name)
    }

    open fun getUtilDate(response: RdGetValueResponse): java.util.Date? {
        throw notSupportedConversion(from[0].name, java.util.Date::class.java.name)
    }

    open fun getTime(response: RdGetValueResponse, timeZone: TimeZone): Time? {
        throw notSupportedConversion(from[0].name, Time::class.java.name)
    }

    open fun getTimestamp(response: RdGetValueResponse, timeZone: TimeZone): Timestamp? {
        throw notSupportedConversion(from[0].name, Timestamp::class.java.name)
    }

    open fun getLocalDateTime(response: RdGetValueResponse): LocalDateTime? {
        throw notSupportedConversion(from[0].name, LocalDateTime::class.java.name)
    }

    open fun getLocalDate(response: RdGetValueResponse): LocalDate? {
        throw notSupportedConversion(from[0].name, LocalDate::class.java.name)
    }

    open fun getLocalTime(response: RdGetValueResponse): LocalTime? {
        throw notSupportedConversion(from[0].name, LocalTime::class.java.name)
    }

    open fun getOffsetDateTime(response: RdGetValueResponse): OffsetDateTime? {
        throw notSupportedConversion(from[0].name, OffsetDateTime::class.java.name)
    }

    open fun getOffsetTime(response: RdGetValueResponse): OffsetTime? {
        throw notSupportedConversion(from[0].name, OffsetTime::class.java.name)
    }

    /**
     * The ASCII, binary and unicode stream getters all report InputStream as the target, so their
     * errors look the same.
     */
    open fun getAsciiStream(response: RdGetValueResponse): InputStream? {
        throw notSupportedConversion(from[0].name, InputStream::class.java.name)
    }

    open fun getBinaryStream(response: RdGetValueResponse): InputStream? {
        throw notSupportedConversion(from[0].name, InputStream::class.java.name)
    }

    open fun getUnicodeStream(response: RdGetValueResponse): InputStream? {
        throw notSupportedConversion(from[0].name, InputStream::class.java.name)
    }

    open fun getCharacterStream(response: RdGetValueResponse): Reader? {
        throw notSupportedConversion(from[0].name, Reader::class.java.name)
    }

    /**
     * Fails with the same message as getString, since both name String as the target.
     */
    open fun getNString(response: RdGetValueResponse): String? {
        throw notSupportedConversion(from[0].name, String::class.java.name)
    }

    open fun getNCharacterStream(response: RdGetValueResponse): Reader? {
        throw notSupportedConversion(from[0].name, Reader::class.java.name)
    }

    open fun getBlob(response: RdGetValueResponse): Blob? {
        throw notSupportedConversion(from[0].name, Blob::class.java.name)
    }

    open fun getClob(response: RdGetValueResponse): Clob? {
        throw notSupportedConversion(from[0].name, Clob::class.java.name)
    }

    /**
     * Unlike most getters, getArray, getURL, getRowId and getRef declare non-null results, so an
     * override cannot return null for them.
     */
    open fun getArray(response: RdGetValueResponse): Array {
        throw notSupportedConversion(from[0].name, Array::class.java.name)
    }

    open fun getURL(response: RdGetValueResponse): URL {
        throw notSupportedConversion(from[0].name, URL::class.java.name)
    }

    open fun getRowId(response: RdGetValueResponse): RowId {
        throw notSupportedConversion(from[0].name, RowId::class.java.name)
    }

    open fun getRef(response: RdGetValueResponse): Ref {
        throw notSupportedConversion(from[0].name, Ref::class.java.name)
    }

    open fun getNClob(response: RdGetValueResponse): NClob? {
        throw notSupportedConversion(from[0].name, NClob::class.java.name)
    }

    open fun getSqlXml(response: RdGetValueResponse): SQLXML? {
        throw notSupportedConversion(from[0].name, SQLXML::class.java.name)
    }

    open fun getUUID(response: RdGetValueResponse): UUID? {
        throw notSupportedConversion(from[0].name, UUID::class.java.name)
    }

    /**
     * The one getter every subclass must supply; the typed getObject below calls it when Object is
     * requested.
     */
    abstract fun getObject(response: RdGetValueResponse): Any?


    /**
     * Reads the value as the requested class by delegating to the matching typed getter;
     * unsupported classes raise a not-supported-conversion error.
     */
    fun <T> getObject(response: RdGetValueResponse, type: Class<T>): T? {
        // Set in exactly one branch of the when below; the else branch throws instead.
        val returnValue: Any?

        when(type) {
            String::class.java -> returnValue = getString(response)
            // javaObjectType gives the boxed class, so a request for Integer matches the Int
            // branch, while the primitive int class matches no branch and reaches the else error.
            Byte::class.javaObjectType -> returnValue = getByte(response)
            Short::class.javaObjectType -> returnValue = getShort(response)
            Int::class.javaObjectType -> returnValue = getInt(response)
            Long::class.javaObjectType -> returnValue = getLong(response)
            BigDecimal::class.java -> returnValue = getBigDecimal(response)
            Boolean::class.javaObjectType -> returnValue = getBoolean(response)
            // Matching is by exact class equality, so each date class goes only to its own branch;
            // the temporal getters get the JVM default time zone, not one from the caller.
            Date::class.java -> returnValue = getSqlDate(response, TimeZone.getDefault())
            java.util.Date::class.java -> returnValue = getUtilDate(response)
            Time::class.java -> returnValue = getTime(response, TimeZone.getDefault())
            Timestamp::class.java -> returnValue = getTimestamp(response, TimeZone.getDefault())
            LocalDateTime::class.java -> returnValue = getLocalDateTime(response)
            LocalDate::class.java -> returnValue = getLocalDate(response)
            LocalTime::class.java -> returnValue = getLocalTime(response)
            OffsetDateTime::class.java -> returnValue = getOffsetDateTime(response)
            OffsetTime::class.java -> returnValue = getOffsetTime(response)
            // A protocol class is routed to the same getter as its JDBC interface, but the result
            // still has to be an instance of that class to pass the cast at the end.
            SQLXML::class.java, ProtocolXml::class.java -> returnValue = getSqlXml(response)
            Blob::class.java, ProtocolInMemoryBlob::class.java -> returnValue = getBlob(response)
            Clob::class.java, ProtocolInMemoryClob::class.java -> returnValue = getClob(response)
            NClob::class.java, ProtocolInMemoryNClob::class.java -> returnValue = getNClob(response)
            // ByteArray::class.java is the byte[] class, so this branch serves requests for raw
            // bytes through getBytes.
            ByteArray::class.java -> returnValue = getBytes(response)
            Float::class.javaObjectType -> returnValue = getFloat(response)
            Double::class.javaObjectType -> returnValue = getDouble(response)
            UUID::class.java -> returnValue = getUUID(response)
            // Only Reader maps to a stream; a request for InputStream has no branch and throws.
            Reader::class.java -> returnValue = getCharacterStream(response)
            // Any::class.java is java.lang.Object, so requesting Object returns whatever the
            // subclass's own getObject produces.
            Any::class.java -> returnValue = getObject(response)
            else ->  throw notSupportedConversion(type)
        }

        // Class.cast passes null through and throws ClassCastException when the value is not an
        // instance; for example, Integer.class with getInt returning 42 casts to 42, but
        // requesting ProtocolInMemoryBlob when getBlob returns another Blob implementation fails
        // here.
        return type.cast(returnValue)
    }
}
