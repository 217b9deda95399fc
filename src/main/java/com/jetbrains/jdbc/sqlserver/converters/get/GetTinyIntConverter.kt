package com.jetbrains.jdbc.sqlserver.converters.get

import com.jetbrains.jdbc.base.conversions.get.GetValueConverter
import com.jetbrains.jdbc.base.models.RdGetByteResponse
import com.jetbrains.jdbc.base.models.RdGetValueResponse
import com.jetbrains.jdbc.base.models.RdNullResponse
import com.jetbrains.jdbc.base.utils.exceptions.invalidValueReceived
import com.jetbrains.jdbc.sqlserver.converters.SqlServerType
import java.math.BigDecimal
import kotlin.ExperimentalUnsignedTypes
import kotlin.UByte
import kotlin.collections.listOf

/**
 * tinyint arrives as UByte (0..255); the getters differ in whether they keep that unsigned range.
 */
@ExperimentalUnsignedTypes
object GetTinyIntConverter : GetValueConverter() {
    override val from: List<SqlServerType> = listOf(SqlServerType.TinyInt)

    override fun getByte(response: RdGetValueResponse): Byte? {
        val value = getValue(response)
        // toByte reinterprets the bits, so values above 127 come back negative, e.g. 200 becomes
        // -56.
        return value?.toByte()
    }

    override fun getShort(response: RdGetValueResponse): Short? {
        val value = getValue(response)
        // toShort zero-extends, so the full 0..255 range is kept.
        return value?.toShort()
    }

    override fun getInt(response: RdGetValueResponse): Int? {
        val value = getValue(response)
        return value?.toInt()
    }

    override fun getLong(response: RdGetValueResponse): Long? {
        val value = getValue(response)
        return value?.toLong()
    }

    override fun getFloat(response: RdGetValueResponse): Float? {
        val value = getValue(response)
        // Goes through Int so the unsigned value is kept, e.g. 200 gives 200.0.
        return value?.toInt()?.toFloat()
    }

    override fun getDouble(response: RdGetValueResponse): Double? {
        val value = getValue(response)
        return value?.toInt()?.toDouble()
    }

    override fun getBoolean(response: RdGetValueResponse): Boolean {
        // SQL NULL reads as false; any nonzero value reads as true.
        val value = getValue(response) ?: return false
        return value.toInt() > 0
    }

    override fun getBigDecimal(response: RdGetValueResponse): BigDecimal? {
        val value = getValue(response)
        return value?.let { BigDecimal(it.toInt()) }
    }

    override fun getObject(response: RdGetValueResponse): Any? {
        val value = getValue(response)
        // Short holds 0..255 without wrapping, unlike getByte.
        return value?.toShort()
    }

    override fun getString(response: RdGetValueResponse): String? {
        val value = getValue(response)
        // Unsigned decimal text, e.g. "255".
        return value?.toString()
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
