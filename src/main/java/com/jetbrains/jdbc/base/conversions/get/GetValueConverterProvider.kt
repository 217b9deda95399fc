/*
 * Builds a lookup from each vendor type number to the converter that reads it, rejecting a second
 * converter for the same number, then hands converters out by that number.
 */
package com.jetbrains.jdbc.base.conversions.get

import com.jetbrains.jdbc.base.utils.exceptions.cantReadValueOfType
import com.jetbrains.jdbc.base.utils.exceptions.duplicateConverterFound

class GetValueConverterProvider(vararg converters: GetValueConverter) {

    private val map = HashMap<Int, GetValueConverter>()

    init {
        converters.forEach { converter ->
            converter.from.forEach {
                if (map.containsKey(it.vendorTypeNumber)) {
                    throw duplicateConverterFound(it)
                } else {
                    map[it.vendorTypeNumber] = converter
                }
            }
        }
    }

    /**
     * A type number with no registered converter throws here rather than returning null.
     */
    fun getConverter(targetType: Int): GetValueConverter = map[targetType] ?: throw cantReadValueOfType(targetType)
}
