/*
 * Defines the base for converters that turn a Java value bound to a parameter into an
 * RdSetValueRequest for a given target JDBC type code. Each subclass lists the SQL types it
 * handles in `to` and overrides only the from* methods for the source Java types it can convert.
 * Every other from* method keeps the default, which throws the conversion-not-supported error
 * naming the source class and the requested type code. Null binding is handled the same way for
 * all converters by fromNull, which asks the shared translator for the native type and sends its
 * vendor type number in an RdSetNullRequest.
 */
package com.jetbrains.jdbc.base.conversions.set

import com.jetbrains.jdbc.base.models.RdSetNullRequest
import com.jetbrains.jdbc.base.models.RdSetValueRequest
import com.jetbrains.jdbc.base.utils.exceptions.notSupportedConversion
import com.jetbrains.jdbc.base.utils.translators.IJdbcToNativeTypeTranslator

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

/**
 * The translator is shared with subclasses so their overrides can map JDBC type codes to native
 * types the same way fromNull does.
 */
abstract class SetValueConverter(protected val translator: IJdbcToNativeTypeTranslator) {
    /**
     * Target SQL types this converter serves; SetValueConverterProvider keys converters by each
     * entry's vendorTypeNumber, so two converters listing the same vendor number make the provider
     * constructor fail.
     */
    abstract val to: List<SQLType>

    /**
     * Not open, so every converter encodes null identically: the incoming JDBC type code is first
     * translated to a native SQLType, and only that native type's vendor number is sent, not the
     * original code.
     */
    fun fromNull(sqlType: Int): RdSetValueRequest {
        return RdSetNullRequest(translator.fromJdbcToNative(sqlType).vendorTypeNumber)
    }

    /**
     * Defaults from here on throw whether or not value is null; the error carries the Java source
     * class name and the requested sqlType, so an unsupported pair fails at bind time instead of
     * producing a request.
     */
    open fun fromBoolean(value: Boolean?, sqlType: Int): RdSetValueRequest = throw notSupportedConversion(Boolean::class.java.name, sqlType)

    open fun fromByte(value: Byte?, sqlType: Int): RdSetValueRequest = throw notSupportedConversion(Byte::class.java.name, sqlType)

    open fun fromShort(value: Short?, sqlType: Int): RdSetValueRequest = throw notSupportedConversion(Short::class.java.name, sqlType)

    open fun fromInt(value: Int?, sqlType: Int): RdSetValueRequest = throw notSupportedConversion(Int::class.java.name, sqlType)

    open fun fromLong(value: Long?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Long::class.java.name, sqlType)
    }

    open fun fromFloat(value: Float?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Float::class.java.name, sqlType)
    }

    open fun fromDouble(value: Double?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Double::class.java.name, sqlType)
    }

    open fun fromBigDecimal(value: BigDecimal?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(BigDecimal::class.java.name, sqlType)
    }

    open fun fromString(value: String?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(String::class.java.name, sqlType)
    }

    open fun fromBytes(value: ByteArray?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(ByteArray::class.java.name, sqlType)
    }

    /**
     * The timeZone is accepted but unused by the default; overriding subclasses decide how it
     * affects the encoded value.
     */
    open fun fromSqlDate(value: Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Date::class.java.name, sqlType)
    }

    open fun fromUtilDate(value: java.util.Date?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Date::class.java.name, sqlType)
    }

    open fun fromTime(value: Time?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Time::class.java.name, sqlType)
    }

    open fun fromTimestamp(value: Timestamp?, timeZone: TimeZone, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Timestamp::class.java.name, sqlType)
    }

    open fun fromLocalDateTime(value: LocalDateTime?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(LocalDateTime::class.java.name, sqlType)
    }

    open fun fromLocalDate(value: LocalDate?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(LocalDate::class.java.name, sqlType)
    }

    open fun fromLocalTime(value: LocalTime?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(LocalTime::class.java.name, sqlType)
    }

    open fun fromOffsetDateTime(value: OffsetDateTime?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(OffsetDateTime::class.java.name, sqlType)
    }

    open fun fromOffsetTime(value: OffsetTime?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(OffsetTime::class.java.name, sqlType)
    }

    /**
     * Stream variants also take a length, which the default ignores; the default neither reads the
     * stream nor checks length.
     */
    open fun fromAsciiStream(value: InputStream?, length: Int, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(InputStream::class.java.name, sqlType)
    }

    open fun fromUnicodeStream(value: InputStream?, length: Int, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(InputStream::class.java.name, sqlType)
    }

    /**
     * Array here is java.sql.Array from the imports, not Kotlin's Array type.
     */
    open fun fromArray(value: Array?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Array::class.java.name, sqlType)
    }

    open fun fromBinaryStream(value: InputStream?, length: Int, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(InputStream::class.java.name, sqlType)
    }

    open fun fromCharacterStream(value: Reader?, length: Int, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Reader::class.java.name, sqlType)
    }

    open fun fromBlob(value: Blob?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Blob::class.java.name, sqlType)
    }

    open fun fromClob(value: Clob?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Clob::class.java.name, sqlType)
    }

    open fun fromUrl(value: URL?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(URL::class.java.name, sqlType)
    }

    open fun fromRowId(value: RowId?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(RowId::class.java.name, sqlType)
    }

    open fun fromRef(value: Ref?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Ref::class.java.name, sqlType)
    }

    /**
     * Shares the String class name with fromString in its error, so the message alone does not
     * tell the two paths apart.
     */
    open fun fromNString(value: String?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(String::class.java.name, sqlType)
    }

    open fun fromNClob(value: NClob?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(NClob::class.java.name, sqlType)
    }

    open fun fromSQLXML(value: SQLXML?, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(SQLXML::class.java.name, sqlType)
    }

    open fun fromNCharacterStream(value: Reader?, length: Int, sqlType: Int): RdSetValueRequest {
        throw notSupportedConversion(Reader::class.java.name, sqlType)
    }

}
