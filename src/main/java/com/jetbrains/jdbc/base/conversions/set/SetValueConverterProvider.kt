/*
 * Indexes converters by the vendor type number of each SQL type they target and returns the one
 * registered for a requested type code.
 */
package com.jetbrains.jdbc.base.conversions.set

import com.jetbrains.jdbc.base.utils.exceptions.cantSetValueToType
import com.jetbrains.jdbc.base.utils.exceptions.duplicateConverterFound

class SetValueConverterProvider(vararg converters: SetValueConverter) {
    private val map = HashMap<Int, SetValueConverter>()

    init {
        converters.forEach { converter -> converter.to.forEach {
            // Duplicates fail construction instead of one converter silently replacing another.
            if (map.containsKey(it.vendorTypeNumber)) {
                throw duplicateConverterFound(it)
            }
            map[it.vendorTypeNumber] = converter
        } }
    }

    fun getConverter(targetType: Int): SetValueConverter {
        return map.getOrElse(targetType) { throw cantSetValueToType(targetType) }
    }
}
