/*
 * Converts between java.util.Properties, java.sql.DriverPropertyInfo and the protocol models, and
 * maps the protocol row status onto the local ResultSetRowStatus.
 */
package com.jetbrains.jdbc.base.utils.translators

import com.jetbrains.jdbc.base.models.RdConnectionProperty
import com.jetbrains.jdbc.base.models.RdDriverPropertyInfo
import com.jetbrains.jdbc.base.models.RdResultSetRowStatus
import com.jetbrains.jdbc.base.resultsets.models.ResultSetRowStatus
import java.sql.DriverPropertyInfo
import java.util.Properties

/**
 * stringPropertyNames also covers keys from the defaults list and skips entries whose key or value
 * is not a String, so every pair sent is String to String.
 */
fun Properties.toRdConnectionProperties(): Array<RdConnectionProperty> =
    stringPropertyNames().map { RdConnectionProperty(it, getProperty(it)) }.toTypedArray()

fun Array<RdDriverPropertyInfo>.toDriverProperties(): Array<DriverPropertyInfo> =
    map {
        // The constructor sets only the name and value. description, required and choices are
        // public fields, so they are filled in inside apply.
        DriverPropertyInfo(it.name, it.value).apply {
            description = it.description
            required = it.required
            choices = it.choices
        }
    }.toTypedArray()

/**
 * Mapped by name: the two enums order Deleted and Updated differently.
 */
fun RdResultSetRowStatus.toModel(): ResultSetRowStatus = when (this) {
    // NotTouched is the only name that changes. The when has no else branch, so adding a protocol
    // status stops compilation here until the new status is mapped.
    RdResultSetRowStatus.NotTouched -> ResultSetRowStatus.Untouched
    RdResultSetRowStatus.Inserted -> ResultSetRowStatus.Inserted
    RdResultSetRowStatus.Deleted -> ResultSetRowStatus.Deleted
    RdResultSetRowStatus.Updated -> ResultSetRowStatus.Updated
}
