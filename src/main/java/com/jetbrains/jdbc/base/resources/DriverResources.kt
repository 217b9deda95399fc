/*
 * Supplies the driver's user-facing error and status messages as a Java resource bundle:
 * getContents lists key/message pairs, and the companion's getValue resolves a key through
 * ResourceBundle.getBundle, which finds this class by its fully qualified name and reads those
 * pairs. Many messages are templates with %s placeholders (NOT_SUPPORTED_CONVERSION_FROM_TO and
 * INVALID_VALUE_RECEIVED take two), and getValue returns them unformatted, so callers must fill
 * them in. Keys are plain strings shared with callers, and a key absent from the table makes the
 * lookup throw MissingResourceException.
 */
package com.jetbrains.jdbc.base.resources

import java.util.ListResourceBundle
import java.util.Locale
import java.util.ResourceBundle

/**
 * ResourceBundle.getBundle creates this class reflectively, so it relies on the public no-argument
 * constructor it has; ListResourceBundle then builds its key lookup from getContents.
 */
class DriverResources : ListResourceBundle() {
    companion object {
        /**
         * Returns the raw message stored under key with its %s placeholders left in place; for
         * example getValue("INVALID_FETCH_DIRECTION") yields "The fetch direction %s is not
         * valid", which still needs the direction substituted, for instance through String.format.
         * An unknown key throws MissingResourceException from getString.
         */
        fun getValue(key: String, locale: Locale? = null) : String {
            // With an explicit locale the bundle is requested for that locale, so a localized
            // bundle named after this class with a locale suffix would be chosen if one exists,
            // and otherwise the lookup falls back to this base table; the early return skips the
            // default-locale path below.
            locale?.let {
                // The bundle name string must stay equal to this class's fully qualified name; if
                // the class is moved or renamed without updating it, getBundle throws
                // MissingResourceException instead of finding the table.
                return ResourceBundle.getBundle("com.jetbrains.jdbc.base.resources.DriverResources", it).getString(key)
            }

            // A null locale uses the one-argument getBundle, which resolves against the JVM's
            // default locale; ResourceBundle caches loaded bundles, so repeated calls do not
            // rebuild the table.
            return ResourceBundle.getBundle("com.jetbrains.jdbc.base.resources.DriverResources").getString(key)
        }
    }

    /**
     * Each inner array is one pair: element 0 is the key String and element 1 its message String,
     * and getString returns element 1 for a matching key.
     */
    override fun getContents(): Array<Array<Any>> {
        // Entries are grouped by area (transactions, closed objects, indexes and names, streams,
        // XML, cursor rows, statements, converters, savepoints, backend startup) only for reading.
        // Several keys share wording, such as COLUMN_NOT_FOUND and NO_COLUMN_WITH_NAME, but
        // callers select messages by key, so one message can be reworded without changing the
        // others.
        return arrayOf(
                arrayOf("CANT_ROLLBACK_WHEN_AUTO_COMMIT_MODE", "Cannot invoke a rollback operation when the AutoCommit mode is set to \"true\""),
                arrayOf("CANT_SET_SAVEPOINT_WHEN_AUTO_COMMIT_MODE", "Cannot set a savepoint when the AutoCommit mode is set to \"true\""),
                arrayOf("INVALID_ISOLATION_LEVEL", "The transaction isolation level %s is not valid"),
                arrayOf("INVALID_HOLDABILITY", "The holdability value %s is not valid"),
                arrayOf("INVALID_QUERY_TIMEOUT", "The query timeout value %s is not valid"),
                arrayOf("CONNECTION_CLOSED", "The connection is closed"),
                arrayOf("RESULT_SET_CLOSED", "The result set is closed"),
                arrayOf("BLOB_CLOSED", "The blob is closed"),
                arrayOf("CLOB_CLOSED", "The clob is closed"),
                arrayOf("INVALID_FETCH_SIZE", "The fetch size cannot be negative"),
                arrayOf("INVALID_FETCH_DIRECTION", "The fetch direction %s is not valid"),
                arrayOf("NO_CURRENT_ROW", "The result set has no current row"),
                arrayOf("NOT_SCROLLABLE", "The requested operation is not supported on forward only result sets"),
                arrayOf("NOT_UPDATABLE", "The requested operation is not supported on read only result sets"),
                arrayOf("NOT_SUPPORTED_CONVERSION", "The conversion to %s is unsupported"),
                arrayOf("CONVERSION_FAILED", "The requested conversion failed"),
                arrayOf("COLUMN_NOT_FOUND", "Column with name = %s was not found"),
                arrayOf("INVALID_COLUMN_INDEX", "The column index %s is not valid"),
                arrayOf("INVALID_PARAMETER_INDEX", "The parameter index %s is not valid"),
                arrayOf("INVALID_COLUMN_LABEL", "The column label %s is not valid"),
                arrayOf("INVALID_PARAMETER_NAME", "The parameter name %s is not valid"),
                arrayOf("INVALID_SQL", "SQL specified is invalid"),

                arrayOf("INVALID_STREAM_LENGTH", "Specified stream length = %s is invalid"),
                arrayOf("INVALID_STREAM_POSITION", "Specified stream position = %s is invalid"),
                arrayOf("INVALID_STREAM_OFFSET", "Specified stream offset = %s is invalid"),

                arrayOf("SOURCE_IS_NOT_SUPPORTED", "Specified XML source is not supported"),

                arrayOf("RESULT_SET_OPERATION_IS_NOT_SUPPORTED", "Result set of current type and/or concurrency does not support requested operation"),
                arrayOf("XML_IS_READ_ONLY", "XML is readonly"),
                arrayOf("XML_IS_WRITE_ONLY", "XML is write only"),
                arrayOf("XML_WAS_NOT_WRITTEN", "XML value was not set"),
                arrayOf("XML_WAS_ALREADY_WRITTEN", "XML value was already set"),
                arrayOf("XML_WAS_ALREADY_READ", "XML value was already read"),
                arrayOf("FAILED_TO_PARSE_XML", "Failed to parse xml. Error: %s"),
                arrayOf("CANT_INSTANTIATE_PARSER", "Can't instantiate requested parser. Error: %s"),

                arrayOf("NO_CURRENT_ROW", "Can't perform requested operation: there is no current row"),
                arrayOf("NOT_ON_INSERT_ROW", "Can't perform requested operation: result set is not on insert row"),
                arrayOf("ROW_IS_DELETED", "Can't perform requested operation: current row is deleted"),
                arrayOf("NO_SUCH_COLUMN", "Could not find column with name = %s"),
                arrayOf("NOT_SUPPORTED_CONVERSION_FROM_TO", "Conversion from type %s to type %s is not supported"),
                arrayOf("NOT_SUPPORTED_BY_RESULT_SET", "Requested operation is not supported on current result set type"),
                arrayOf("NOT_IN_HEXADECIMAL", "Provided string is not in hexadecimal format"),
                arrayOf("INVALID_OPERATION_ON_INSERT_ROW", "Requested operation is prohibited when result set is on insert row"),
                arrayOf("RESULT_SET_IS_READ_ONLY", "Result set is read-only"),

                arrayOf("STATEMENT_WAS_NOT_EXECUTED", "Statement must be executed first"),
                arrayOf("PARAMETER_IS_NOT_OUTPUT", "Parameter with index = %s is not an OUTPUT parameter"),

                arrayOf("NO_PARAMETER_WITH_INDEX", "Parameter with index = %s was not found"),
                arrayOf("NO_COLUMN_WITH_INDEX", "Column with index = %s was not found"),
                arrayOf("NO_PARAMETER_WITH_NAME", "Parameter with name = %s was not found"),
                arrayOf("NO_COLUMN_WITH_NAME", "Column with name = %s was not found"),

                arrayOf("DUPLICATE_CONVERTER", "Two or more converters are registered to work with the same type = %s"),
                arrayOf("CANT_READ_VALUE", "Can't read value of type with number = %s"),
                arrayOf("CANT_SET_VALUE", "Can't set value to type with number = %s"),

                arrayOf("INVALID_VALUE_RECEIVED", "Invalid value received. Expected value to be of types: %s, but the actual type was: %s "),

                arrayOf("UNKNOWN_CURSOR", "Unknown cursor type was created: %s"),
                arrayOf("UNSUPPORTED_JDBC_TYPE", "JDBC type with id = %s is not supported"),

                arrayOf("STATEMENT_IS_CLOSED", "Can't perform requested operation: statement is closed"),
                arrayOf("FETCH_WINDOW_CLOSED", "Can't perform requested operation: fetch window is closed"),

                arrayOf("NO_PARAMETER_OUTPUT_VALUE", "Parameter with index = %s does not have an OUTPUT value"),
                arrayOf("STATEMENT_FAILED_TO_EXECUTE", "Can't get OUTPUT value of a parameter since statement execution failed"),

                arrayOf("UNKNOWN_VALUE_RECEIVED", "Received value of unknown type = %s"),

                arrayOf("SET_SCHEMA_IS_NO_OP", "Set schema is no-op"),
                arrayOf("SET_PROPERTY_IS_NO_OP", "Set property is no-op"),

                arrayOf("INVALID_ESCAPE_SEQUENCE", "The statement is escaped incorrectly"),

                arrayOf("KEYWORD_NOT_SUPPORTED", "Provided keyword is not supported = %s"),

                arrayOf("SAVEPOINT_IS_NAMED", "Savepoint is named"),
                arrayOf("SAVEPOINT_IS_NOT_NAMED", "Savepoint is not named"),

                arrayOf("PATH_TO_BACKEND_MISSING", "Could not start backend process, path to backend is missing"),
                arrayOf("PATH_TO_DOTNET_MISSING", "Could not start backend process, path to dotnet is missing"),

                arrayOf("CANNOT_TAKE_PARAMETERS", "The method %s cannot take arguments on a PreparedStatement or CallableStatement")
        )
    }
}
