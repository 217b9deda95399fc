/*
 * Builds the driver's exceptions from message codes and turns failures raised on the backend
 * connection into JDBC errors. Each public factory passes a code and its arguments to
 * getSQLException or getException. These look up a text template in DriverResources, fill it with
 * String.format and return the exception without throwing it, so callers write throw
 * connectionClosed(). wrapException walks a throwable's cause chain through findRdFault and picks
 * a converter from the fault's reason type name. If nothing matches, it falls back to a generic
 * JbDriverException that keeps the original exception as its cause.
 */
package com.jetbrains.jdbc.base.utils.exceptions

import com.jetbrains.jdbc.base.resources.DriverResources
import com.jetbrains.rd.util.reactive.RdFault
import java.sql.SQLException
import java.sql.SQLType

fun cantRollbackWhenAutoCommit(): SQLException = getSQLException("CANT_ROLLBACK_WHEN_AUTO_COMMIT_MODE")
fun cantSetSavepointWhenAutoCommit(): SQLException = getSQLException("CANT_SET_SAVEPOINT_WHEN_AUTO_COMMIT_MODE")
fun invalidTransactionIsolationLevel(isolationLevel: Int): SQLException = getSQLException("INVALID_ISOLATION_LEVEL", isolationLevel)
fun invalidHoldability(holdability: Int): SQLException = getSQLException("INVALID_HOLDABILITY", holdability)
fun invalidQueryTimeout(timeout: Int): SQLException = getSQLException("INVALID_QUERY_TIMEOUT", timeout)
fun connectionClosed(): SQLException = getSQLException("CONNECTION_CLOSED")
fun resultSetClosed(): SQLException = getSQLException("RESULT_SET_CLOSED")
fun blobClosed(): SQLException = getSQLException("BLOB_CLOSED")
fun clobClosed(): SQLException = getSQLException("CLOB_CLOSED")
fun sourceIsNotSupported(): SQLException = getSQLException("SOURCE_IS_NOT_SUPPORTED")
fun resultSetOperationIsNotSupported(): SQLException = getSQLException("RESULT_SET_OPERATION_IS_NOT_SUPPORTED")
fun xmlIsReadOnly(): SQLException = getSQLException("XML_IS_READ_ONLY")
fun xmlIsWriteOnly(): SQLException = getSQLException("XML_IS_WRITE_ONLY")
fun xmlWasNotWritten(): SQLException = getSQLException("XML_WAS_NOT_WRITTEN")
fun xmlWasAlreadyWritten(): SQLException = getSQLException("XML_WAS_ALREADY_WRITTEN")
fun xmlWasAlreadyRead(): SQLException = getSQLException("XML_WAS_ALREADY_READ")
fun failedToParseXml(info: String): SQLException = getSQLException("FAILED_TO_PARSE_XML", info)
fun cantInstantiateParser(info: String): SQLException = getSQLException("CANT_INSTANTIATE_PARSER", info)
/**
 * Passes the Class object itself as the format argument, unlike the String overloads below that
 * take type names.
 */
fun <T> notSupportedConversion(type: Class<T>): SQLException = getSQLException("NOT_SUPPORTED_CONVERSION", type)
fun invalidSql(): SQLException = getSQLException("INVALID_SQL")
fun invalidStreamLength(length: Long): SQLException = getSQLException("INVALID_STREAM_LENGTH", length)
fun invalidStreamOffset(offset: Long): SQLException = getSQLException("INVALID_STREAM_OFFSET", offset)
fun invalidStreamPosition(position: Long): SQLException = getSQLException("INVALID_STREAM_POSITION", position)
fun noCurrentRow(): SQLException = getSQLException("NO_CURRENT_ROW")
fun notOnInsertRow(): SQLException = getSQLException("NOT_ON_INSERT_ROW")
fun rowIsDeleted(): SQLException = getSQLException("ROW_IS_DELETED")
fun noSuchColumn(name: String): SQLException = getSQLException("NO_SUCH_COLUMN", name)
/**
 * Shares its template with the Int overload below, so the template's second argument may be either
 * a type name or an integer type code.
 */
fun notSupportedConversion(from: String, to: String): SQLException = getSQLException("NOT_SUPPORTED_CONVERSION_FROM_TO", from, to)
fun notSupportedConversion(from: String, toSqlType: Int): SQLException = getSQLException("NOT_SUPPORTED_CONVERSION_FROM_TO", from, toSqlType)
fun notInHexadecimal(): SQLException = getSQLException("NOT_IN_HEXADECIMAL")
fun invalidOperationOnInsertRow(): SQLException = getSQLException("INVALID_OPERATION_ON_INSERT_ROW")
fun resultSetIsReadOnly(): SQLException = getSQLException("RESULT_SET_IS_READ_ONLY")
fun parameterIsNotOutput(index: Int): SQLException = getSQLException("PARAMETER_IS_NOT_OUTPUT", index)
fun noOutputValueForParameter(index: Int): SQLException = getSQLException("NO_PARAMETER_OUTPUT_VALUE", index)
fun statementWasNotExecutedYet(): SQLException = getSQLException("STATEMENT_WAS_NOT_EXECUTED")
fun statementFailedToExecute(): SQLException = getSQLException("STATEMENT_FAILED_TO_EXECUTE")
fun parameterNotFound(index: Int): SQLException = getSQLException("NO_PARAMETER_WITH_INDEX", index)
fun parameterNotFound(name: String): SQLException = getSQLException("NO_PARAMETER_WITH_NAME", name)
fun columnNotFound(index: Int): SQLException = getSQLException("NO_COLUMN_WITH_INDEX", index)
fun columnNotFound(name: String): SQLException = getSQLException("NO_COLUMN_WITH_NAME", name)
/**
 * Passes the SQLType's name rather than the object, so the message shows its name string.
 */
fun duplicateConverterFound(type: SQLType): SQLException = getSQLException("DUPLICATE_CONVERTER", type.name)
fun cantReadValueOfType(type: Int): SQLException = getSQLException("CANT_READ_VALUE", type)
fun cantSetValueToType(type: Int): SQLException = getSQLException("CANT_SET_VALUE", type)
/**
 * Arguments reach the template in the reverse of the parameter order: the expected types come
 * first, joined with ", ", then the received type. For example, invalidValueReceived("int",
 * "string", "date") formats with "string, date" and then "int".
 */
fun invalidValueReceived(receivedType: String, vararg expectedTypes: String): SQLException = getSQLException("INVALID_VALUE_RECEIVED", expectedTypes.joinToString(), receivedType)
fun unknownCursor(type: Int): SQLException = getSQLException("UNKNOWN_CURSOR", type)
fun unsupportedJdbcType(jdbcType: Int): SQLException = getSQLException("UNSUPPORTED_JDBC_TYPE", jdbcType)
fun statementIsClosed(): SQLException = getSQLException("STATEMENT_IS_CLOSED")
fun fetchWindowIsClosed(): SQLException = getSQLException("FETCH_WINDOW_CLOSED")
fun unknownValueReceived(name: String): SQLException = getSQLException("UNKNOWN_VALUE_RECEIVED", name)
fun invalidEscapeSyntax(): SQLException = getSQLException("INVALID_ESCAPE_SEQUENCE")
fun keywordNotSupported(keyword: String): SQLException = getSQLException("KEYWORD_NOT_SUPPORTED", keyword)
fun methodCannotTakeParameters(methodName: String): SQLException = getSQLException("CANNOT_TAKE_PARAMETERS", methodName)
fun savepointIsNamed(): SQLException = getSQLException("SAVEPOINT_IS_NAMED")
fun savepointIsNotNamed(): SQLException = getSQLException("SAVEPOINT_IS_NOT_NAMED")

/**
 * Unlike the factories above, these two return JbDriverException rather than SQLException.
 */
fun pathToBackendIsMissing(): JbDriverException = getException("PATH_TO_BACKEND_MISSING")
fun pathToDotNetIsMissing(): JbDriverException = getException("PATH_TO_DOTNET_MISSING")

private fun getSQLException(code: String, vararg parameters: Any?): SQLException {
    // The vararg is spread with * so each element fills its own format specifier. Passing the
    // array unspread would give String.format one argument holding the whole array.
    val exceptionText = String.format(DriverResources.getValue(code), *parameters)
    return SQLException(exceptionText)
}

private fun getException(code: String, vararg parameters: Any?): JbDriverException {
    val exceptionText = String.format(DriverResources.getValue(code), *parameters)
    return JbDriverException(exceptionText)
}

// Converts known backend faults into SQLExceptions; everything else becomes a generic driver error.
fun wrapException(exception: Exception): Exception {
    // Only the first RdFault found in the chain is inspected. A fault whose reason type matches
    // neither name makes the when yield null, which sends it to the same fallback as having no
    // fault at all.
    return findRdFault(exception)
        ?.let {
            when {
                // DbmsException is tested first, so a type name containing both substrings is
                // treated as a DBMS error.
                it.reasonTypeFqn.contains("DbmsException") -> getDbmsException(it)
                it.reasonTypeFqn.contains("ExpectedException") -> getExpectedException(it)
                else -> null
            }
        }
        ?: JbDriverException("Unexpected JetBrains Jdbc Driver error", exception)
}

// The fault text carries the error number on its first line and the SQL state on its second.
private fun getDbmsException(rdFault: RdFault): Exception {
    val lines = rdFault.reasonAsText.lines()
    // For a reason text of "ErrorNumber: 42\nStateCode: ABC12" this yields errorNumber 42 and
    // sqlState "ABC12". If a prefix is missing, substringAfter returns the whole line. Fewer than
    // two lines throws IndexOutOfBoundsException, and a non-numeric number throws
    // NumberFormatException, both out of wrapException.
    val errorNumber = lines[0].substringAfter("ErrorNumber: ").toInt()
    val sqlState = lines[1].substringAfter("StateCode: ")

    // The message comes from reasonMessage, not from the parsed text, so the SQLException carries
    // the backend message, the state and the vendor code together.
    return SQLException(rdFault.reasonMessage, sqlState, errorNumber)
}

private fun getExpectedException(rdFault: RdFault): Exception {
    // Only the message is kept; no SQL state or vendor code is set.
    return SQLException(rdFault.reasonMessage)
}

/**
 * Recurses through cause links from the outermost throwable inward and returns the first RdFault
 * it meets, or null when the chain ends without one.
 */
private fun findRdFault(throwable: Throwable?): RdFault? {
    if (throwable == null) {
        return null
    }
    if (throwable is RdFault) {
        return throwable
    }
    return findRdFault(throwable.cause)
}
