/*
 * Converts a Bit column value, carried as a Boolean, into numeric, boolean and string results.
 * getValue unwraps an RdGetBooleanResponse, maps RdNullResponse to null and throws
 * invalidValueReceived for anything else. Each numeric getter maps true to 1 and false to 0 in its
 * own type and keeps null as null.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetBooleanResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType

object GetBitConverter : GetValueConverter() {
    override val from: List<SqlServerType> = listOf(SqlServerType.Bit)

    override fun getObject(response: RdGetValueResponse): Any? = getValue(response)

    override fun getByte(response: RdGetValueResponse) = getValue(response)?.let {
        if (it) 1.toByte() else 0.toByte()
    }

    override fun getShort(response: RdGetValueResponse) = getValue(response)?.let {
        if (it) 1.toShort() else 0.toShort()
    }

    override fun getInt(response: RdGetValueResponse) = getValue(response)?.let {
        if (it) 1 else 0
    }

    override fun getLong(response: RdGetValueResponse) = getValue(response)?.let {
        if (it) 1.toLong() else 0.toLong()
    }

    override fun getFloat(response: RdGetValueResponse) = getValue(response)?.let {
        if (it) 1.toFloat() else 0.toFloat()
    }

    override fun getDouble(response: RdGetValueResponse) = getValue(response)?.let {
        if (it) 1.toDouble() else 0.toDouble()
    }

    /**
     * Gives BigDecimal 1 or 0 with scale 0.
     */
    override fun getBigDecimal(response: RdGetValueResponse) = getValue(response)?.let {
        if (it) 1.toBigDecimal() else 0.toBigDecimal()
    }

    /**
     * Unlike the other getters, null becomes false here, so SQL NULL and bit 0 both read as false,
     * while getObject still returns null.
     */
    override fun getBoolean(response: RdGetValueResponse) = getValue(response) ?: false

    /**
     * Boolean.toString yields "true" or "false", not "1" or "0".
     */
    override fun getString(response: RdGetValueResponse) = getValue(response)?.toString()

    override fun getNString(response: RdGetValueResponse) = getString(response)


    /**
     * The shared unwrapping step, so a response of the wrong type fails the same way in every
     * getter.
     */
    private fun getValue(response: RdGetValueResponse) = when (response) {
        is RdGetBooleanResponse -> response.value
        is RdNullResponse -> null
        else -> throw invalidValueReceived(
            response::class.java.name,
            RdGetBooleanResponse._type.java.name, RdNullResponse._type.java.name
        )
    }
}
