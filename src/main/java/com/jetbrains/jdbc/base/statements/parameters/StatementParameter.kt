/*
 * Wraps one indexed statement parameter whose protocol object is borrowed from a pool. Each setter
 * converts its argument through the value setter and stores the result in an input-value property
 * tied to the protocol's setInputValue signal. markAsOut stores an SQL type in a second property
 * tied to setOutParameterType. Each getter first checks that an out type is recorded, then fetches
 * the response for this index through a supplied callback and hands it to the value getter for
 * conversion. Metadata is likewise looked up by index on every access.
 */
package com.jetbrains.jdbc.base.statements.parameters

import com.jetbrains.jdbc.base.conversions.get.ValueGetter
import com.jetbrains.jdbc.base.conversions.set.ValueSetter
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdStatementParameter
import com.jetbrains.jdbc.base.models.RdStatementParameterInitialState
import com.jetbrains.jdbc.base.models.RdStatementParameterMetadata
import com.jetbrains.jdbc.base.utils.exceptions.noOutputValueForParameter
import com.jetbrains.jdbc.base.utils.exceptions.parameterIsNotOutput
import com.jetbrains.jdbc.base.utils.protocol.pooling.IStatementParameterPool
import com.jetbrains.jdbc.base.utils.protocol.properties.RdAsyncProperty
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.onTermination
import com.jetbrains.rd.util.reactive.ISignal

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

/**
 * The index is the key passed to both the metadata and out-value callbacks and to the error
 * builders. rdParameter supplies the scheduler and the signals for both properties, and the init
 * block gives it back to the pool when the lifetime terminates.
 */
class StatementParameter(
        private val myIndex: Int,
        private val rdParameter: RdStatementParameter,
        initialState: RdStatementParameterInitialState,
        parameterPool: IStatementParameterPool,
        lifetime: Lifetime,
        private val getMyMetadata: (Int) -> RdStatementParameterMetadata,
        private val getMyOutValue: (Int) -> RdGetValueResponse?,
        private val valueGetter: ValueGetter,
        private val valueSetter: ValueSetter
) : IStatementParameter {
    /**
     * Starts from the initial state's input value and is wrapped in an RdAsyncProperty built from
     * the protocol scheduler and the setInputValue signal; every setter below writes here.
     */
    private val inputValue = createProperty(initialState.inputValue, rdParameter.setInputValue)
    /**
     * Null means no out type has been recorded. A non-null value, from the initial state or from
     * markAsOut, is what expectsOutputValue checks before any getter may read.
     */
    private val outParameterType = createProperty(initialState.outParameterType, rdParameter.setOutParameterType)

    init {
        // Hand the protocol parameter back to the pool once this parameter's lifetime ends
        lifetime.onTermination {
            parameterPool.returnParameter(rdParameter)
        }
    }

    override fun markAsOut(type: Int) {
        // Marking a parameter as out lets the getters read it.
        outParameterType.set(type)
    }

    /**
     * Not cached: each read calls the supplied lookup with this parameter's index, so it returns
     * whatever the lookup yields at that moment.
     */
    override val metadata: RdStatementParameterMetadata get() = getMyMetadata(myIndex)

    /**
     * Writes null straight into the property without calling the value setter, so the pending
     * input is dropped rather than replaced by a typed SQL NULL as setNull does. The out type is
     * left untouched.
     */
    override fun clearPendingValue() {
        inputValue.set(null)
    }

    /**
     * The optional target type goes to the value setter unchanged, and the setter decides how a
     * typed null is encoded.
     */
    override fun setNull(targetType: Int?) = inputValue.set(valueSetter.setNull(targetType))

    override fun setBoolean(value: Boolean?) = inputValue.set(valueSetter.setBoolean(value))

    override fun setByte(value: Byte?) = inputValue.set(valueSetter.setByte(value))

    override fun setShort(value: Short?) = inputValue.set(valueSetter.setShort(value))

    override fun setInt(value: Int?) = inputValue.set(valueSetter.setInt(value))

    override fun setLong(value: Long?) = inputValue.set(valueSetter.setLong(value))

    override fun setFloat(value: Float?) = inputValue.set(valueSetter.setFloat(value))

    override fun setDouble(value: Double?) = inputValue.set(valueSetter.setDouble(value))

    override fun setBigDecimal(value: BigDecimal?) = inputValue.set(valueSetter.setBigDecimal(value))

    override fun setString(value: String?) = inputValue.set(valueSetter.setString(value))

    override fun setBytes(value: ByteArray?) = inputValue.set(valueSetter.setBytes(value))

    override fun setSqlDate(value: Date?, cal: Calendar?) = inputValue.set(valueSetter.setSqlDate(value, cal))

    override fun setUtilDate(value: java.util.Date?, cal: Calendar?) = inputValue.set(valueSetter.setUtilDate(value, cal))

    override fun setTime(value: Time?, cal: Calendar?) = inputValue.set(valueSetter.setTime(value, cal))

    override fun setTimestamp(value: Timestamp?, cal: Calendar?) = inputValue.set(valueSetter.setTimestamp(value, cal))

    /**
     * Unlike the neighbouring setters, the three local java.time setters take non-null values, so
     * a null has to be sent through setNull instead.
     */
    override fun setLocalDateTime(value: LocalDateTime) = inputValue.set(valueSetter.setLocalDateTime(value))

    override fun setLocalDate(value: LocalDate) = inputValue.set(valueSetter.setLocalDate(value))

    override fun setLocalTime(value: LocalTime) = inputValue.set(valueSetter.setLocalTime(value))

    override fun setOffsetDateTime(value: OffsetDateTime?) = inputValue.set(valueSetter.setOffsetDateTime(value))

    override fun setOffsetTime(value: OffsetTime?) = inputValue.set(valueSetter.setOffsetTime(value))

    /**
     * The length may be null and is handed to the value setter together with the stream, which
     * decides how to read it.
     */
    override fun setAsciiStream(value: InputStream?, length: Int?) = inputValue.set(valueSetter.setAsciiStream(value, length))

    override fun setUnicodeStream(value: InputStream?, length: Int?) = inputValue.set(valueSetter.setUnicodeStream(value, length))

    override fun setBinaryStream(value: InputStream?, length: Int?) = inputValue.set(valueSetter.setBinaryStream(value, length))

    override fun setCharacterStream(value: Reader?, length: Int?) = inputValue.set(valueSetter.setCharacterStream(value, length))

    override fun setBlob(value: Blob?) = inputValue.set(valueSetter.setBlob(value))

    override fun setClob(value: Clob?) = inputValue.set(valueSetter.setClob(value))

    override fun setNString(value: String?) = inputValue.set(valueSetter.setNString(value))

    override fun setNClob(value: NClob?) = inputValue.set(valueSetter.setNClob(value))

    override fun setSQLXML(value: SQLXML?) = inputValue.set(valueSetter.setSQLXML(value))

    override fun setNCharacterStream(value: Reader?, length: Int?) = inputValue.set(valueSetter.setNCharacterStream(value, length))

    override fun setURL(value: URL?) = inputValue.set(valueSetter.setURL(value))

    override fun setRowId(value: RowId?) = inputValue.set(valueSetter.setRowId(value))

    override fun setRef(value: Ref?) = inputValue.set(valueSetter.setRef(value))

    override fun setArray(value: Array?) = inputValue.set(valueSetter.setArray(value))

    /**
     * Both the target SQL type and the scale or length are optional and are forwarded as given;
     * interpreting them is left to the value setter.
     */
    override fun setObject(value: Any?, targetSqlType: Int?, scaleOrLength: Int?) =
            inputValue.set(valueSetter.setObject(value, targetSqlType, scaleOrLength))

    /**
     * Every getter reads outputValue anew, so each call repeats the out-type check and the index
     * lookup. Conversion to the requested Java type is left entirely to the value getter.
     */
    override fun getString() = valueGetter.getString(outputValue)

    override fun getBoolean() = valueGetter.getBoolean(outputValue)

    override fun getByte() = valueGetter.getByte(outputValue)

    override fun getShort() = valueGetter.getShort(outputValue)

    override fun getInt() = valueGetter.getInt(outputValue)

    override fun getLong() = valueGetter.getLong(outputValue)

    override fun getFloat() = valueGetter.getFloat(outputValue)

    override fun getDouble() = valueGetter.getDouble(outputValue)

    override fun getBigDecimal(scale: Int?) = valueGetter.getBigDecimal(outputValue, scale)

    override fun getBytes() = valueGetter.getBytes(outputValue)

    override fun getSqlDate(cal: Calendar?) = valueGetter.getSqlDate(outputValue, cal)

    /**
     * Served by the value getter's getTimestamp with no calendar, since a Timestamp is itself a
     * java.util.Date.
     */
    override fun getUtilDate() = valueGetter.getTimestamp(outputValue)

    override fun getTime(cal: Calendar?) = valueGetter.getTime(outputValue, cal)

    override fun getTimestamp(cal: Calendar?) = valueGetter.getTimestamp(outputValue, cal)

    override fun getLocalDateTime() = valueGetter.getLocalDateTime(outputValue)

    override fun getLocalDate() = valueGetter.getLocalDate(outputValue)

    override fun getLocalTime() = valueGetter.getLocalTime(outputValue)

    override fun getOffsetDateTime() = valueGetter.getOffsetDateTime(outputValue)

    override fun getOffsetTime() = valueGetter.getOffsetTime(outputValue)

    override fun getAsciiStream() = valueGetter.getAsciiStream(outputValue)

    override fun getBinaryStream() = valueGetter.getBinaryStream(outputValue)

    override fun getCharacterStream() = valueGetter.getCharacterStream(outputValue)

    override fun getNString() = valueGetter.getNString(outputValue)

    override fun getNCharacterStream() = valueGetter.getNCharacterStream(outputValue)

    override fun getBlob() = valueGetter.getBlob(outputValue)

    override fun getClob() = valueGetter.getClob(outputValue)

    override fun getArray() = valueGetter.getArray(outputValue)

    override fun getURL() = valueGetter.getURL(outputValue)

    override fun getRowId() = valueGetter.getRowId(outputValue)

    override fun getRef() = valueGetter.getRef(outputValue)

    override fun getNClob() = valueGetter.getNClob(outputValue)

    override fun getSqlXml() = valueGetter.getSqlXml(outputValue)

    override fun getUUID() = valueGetter.getUUID(outputValue)

    override fun getObject() = valueGetter.getObject(outputValue)

    /**
     * The caller's class token is forwarded so the value getter can choose the conversion for it.
     */
    override fun <T> getObject(type: Class<T>) = valueGetter.getObject(outputValue, type)

    /**
     * Example: with no out type recorded, getInt() throws parameterIsNotOutput(myIndex) before the
     * callback is consulted. With an out type set but the callback returning null, it throws
     * noOutputValueForParameter(myIndex) instead.
     */
    private val outputValue get() = if (expectsOutputValue())
        getMyOutValue(myIndex) ?: throw noOutputValueForParameter(myIndex)
    else
        throw parameterIsNotOutput(myIndex)

    /**
     * Checks only that some out type was recorded, not which one; the getters never compare it
     * with the type they return.
     */
    private fun expectsOutputValue(): Boolean {
        return outParameterType.get() != null
    }

    /**
     * Runs during field initialisation, which works because rdParameter is a constructor property
     * assigned before the field initialisers. Both properties share the protocol's scheduler taken
     * from it.
     */
    private fun <T> createProperty(initialValue: T, signal: ISignal<T>) =
            RdAsyncProperty(initialValue, rdParameter.protocol.scheduler, signal)
}
