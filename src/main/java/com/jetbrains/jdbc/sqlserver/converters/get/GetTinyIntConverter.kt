/*
 * Reads a SQL Server tinyint, delivered as an unsigned byte in an RdGetByteResponse, and widens or
 * converts it for each JDBC getter. getValue returns null for a NULL response and throws for any
 * other response type. Every nullable getter passes that null through, while getBoolean maps it to
 * false.
 */
package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetByteResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.math.BigDecimal

@ExperimentalUnsignedTypes
object GetTinyIntConverter : GetValueConverter() {
    override val from: List<SqlServerType> = listOf(SqlServerType.TinyInt)

    override fun getByte(response: RdGetValueResponse): Byte? {
        // UByte.toByte keeps the bit pattern, so 128..255 come back negative; for example, 200
        // gives -56. The wider getters keep the unsigned value.
        return getValue(response)?.toByte()
    }

    override fun getShort(response: RdGetValueResponse): Short? {
        return getValue(response)?.toShort()
    }

    override fun getInt(response: RdGetValueResponse): Int? {
        return getValue(response)?.toInt()
    }

    override fun getLong(response: RdGetValueResponse): Long? {
        return getValue(response)?.toLong()
    }

    override fun getFloat(response: RdGetValueResponse): Float? {
        // Going through toInt keeps the 0..255 range, so 200 becomes 200.0f.
        return getValue(response)?.toInt()?.toFloat()
    }

    override fun getDouble(response: RdGetValueResponse): Double? {
        return getValue(response)?.toInt()?.toDouble()
    }

    override fun getBoolean(response: RdGetValueResponse): Boolean {
        val value = getValue(response) ?: return false
        // Any nonzero value is true; for example, 1 and 255 both give true.
        return value.toInt() > 0
    }

    override fun getBigDecimal(response: RdGetValueResponse): BigDecimal? {
        return getValue(response)?.let { BigDecimal(it.toInt()) }
    }

    override fun getObject(response: RdGetValueResponse): Any? {
        // Short holds the full 0..255 range, which Byte cannot.
        return getValue(response)?.toShort()
    }

    override fun getString(response: RdGetValueResponse): String? {
        return getValue(response)?.toString()
    }

    override fun getNString(response: RdGetValueResponse): String? = getString(response)

    private fun getValue(response: RdGetValueResponse): UByte? {
        return when (response) {
            is RdGetByteResponse -> response.value
            is RdNullResponse -> null
            else -> throw invalidValueReceived(response::class.java.name,
                    RdGetByteResponse._type.java.name, RdNullResponse._type.java.name
            )
        }
    }

}
