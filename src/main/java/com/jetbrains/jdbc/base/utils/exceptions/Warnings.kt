/*
 * Builds SQLWarning objects whose text is the resource template for a code, formatted with
 * String.format; both public factories pass no parameters.
 */
package com.jetbrains.jdbc.base.utils.exceptions

import com.jetbrains.jdbc.base.resources.DriverResources
import java.sql.SQLWarning

fun setPropertyIsNoOp(): SQLWarning = getWarning("SET_PROPERTY_IS_NO_OP")
fun setSchemaIsNoOp(): SQLWarning = getWarning("SET_SCHEMA_IS_NO_OP")

private fun getWarning(code: String, vararg parameters: Any?): SQLWarning {
    val warningText = String.format(DriverResources.getValue(code), *parameters)
    return SQLWarning(warningText)
}
