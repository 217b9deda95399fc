/*
 * Implements the JDBC CallableStatement contract on top of a remote statement model. Each named
 * setter and each getter is forwarded to a parameter object looked up by name or index in the
 * inherited `parameters` collection. The three execute methods run the base-class execution inside
 * trackExecutionStatus, which records whether the latest run succeeded or failed. Every getter
 * reads through getValue, which checks that status before it reads an out value and stores whether
 * the result was null, so wasNull can report it later. Calls must therefore go in this order: set
 * inputs and register outs, execute successfully, then read outputs. Every public method except
 * the two map-taking getObject overloads begins with throwIfClosed.
 */
package com.jetbrains.jdbc.base.statements

import com.jetbrains.jdbc.base.factories.IParametersFactory
import com.jetbrains.jdbc.base.factories.jdbc.JdbcFactory
import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdCallableStatement
import com.jetbrains.jdbc.base.models.RdStatementWithParamsInitialState
import com.jetbrains.jdbc.base.models.StatementExecutionStatus
import com.jetbrains.jdbc.base.utils.exceptions.statementFailedToExecute
import com.jetbrains.jdbc.base.utils.exceptions.statementWasNotExecutedYet
import com.jetbrains.jdbc.base.utils.protocol.initialization.ParameterInitializationData
import com.jetbrains.jdbc.base.utils.protocol.pooling.ICallableStatementPool
import com.jetbrains.jdbc.base.utils.translators.IJdbcToNativeTypeTranslator
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

import java.io.InputStream
import java.io.Reader
import java.math.BigDecimal
import java.net.URL
import java.sql.Array
import java.sql.Blob
import java.sql.CallableStatement
import java.sql.Clob
import java.sql.Connection
import java.sql.Date
import java.sql.NClob
import java.sql.Ref
import java.sql.ResultSet
import java.sql.RowId
import java.sql.SQLFeatureNotSupportedException
import java.sql.SQLXML
import java.sql.Time
import java.sql.Timestamp
import java.util.Calendar

/**
 * Most constructor arguments are passed straight to ProtocolStatementWithParameters, which owns
 * the remote statement, the pool and the `parameters` collection. Only typesTranslator is kept
 * here, and only the registerOutParameter overloads use it, to turn a java.sql.Types code into the
 * vendor type number that markAsOut receives.
 */
class ProtocolCallableStatement(
  connection: Connection,
  lifetimeDefinition: LifetimeDefinition,
  jdbcFactory: JdbcFactory,
  parametersFactory: IParametersFactory,
  callableStatementPool: ICallableStatementPool,
  remoteStatement: RdCallableStatement,
  initialState: RdStatementWithParamsInitialState,
  rdModel: JdbcModel,
  rdParameters: List<ParameterInitializationData>,
  private val typesTranslator: IJdbcToNativeTypeTranslator,
  statementParser: IStatementParser,
): ProtocolStatementWithParameters<RdCallableStatement>(
  connection,
  lifetimeDefinition,
  jdbcFactory,
  parametersFactory,
  callableStatementPool,
  remoteStatement,
  initialState,
  rdModel,
  rdParameters,
  statementParser,
),
  CallableStatement {

  /**
   * Result of the most recent execute call on this instance. It starts as NotExecuted, and only
   * trackExecutionStatus changes it. getValue reads it to decide whether out values may be
   * returned. It stays in place across later setter calls, so after one successful run the getters
   * keep working until another execution fails.
   */
  private var lastExecutionStatus: StatementExecutionStatus = StatementExecutionStatus.NotExecuted
  /**
   * Null flag left by the most recent successful getter call, which is what wasNull reports. Only
   * getValue writes it. Executing the statement does not reset it, and a getter that throws leaves
   * it unchanged.
   */
  private var wasPreviousValueNull: Boolean = false

  /**
   * throwIfClosed runs outside trackExecutionStatus, so calling this on a closed statement throws
   * without marking the last execution as failed. Any out values from an earlier successful run
   * then stay readable in status terms.
   */
  override fun executeQuery(): ResultSet? {
    throwIfClosed()
    return trackExecutionStatus { super.executeQuery() }
  }

  /**
   * Same wrapping as executeQuery. A true or false result counts as a success either way; only an
   * exception sets ExecutionFailed.
   */
  override fun execute(): Boolean {
    throwIfClosed()
    return trackExecutionStatus { super.execute() }
  }

  /**
   * Same wrapping as executeQuery. The update count is returned as is, and only an exception marks
   * the run as failed.
   */
  override fun executeUpdate(): Int {
    throwIfClosed()
    return trackExecutionStatus { super.executeUpdate() }
  }

  // region SETTERS
  override fun setNull(parameterName: String, sqlType: Int) {
    throwIfClosed()
    parameters.getParameter(parameterName).setNull(sqlType)
  }

  /**
   * typeName is not forwarded. The call goes to the two-argument setNull, which runs throwIfClosed
   * a second time and then sets null with sqlType alone.
   */
  override fun setNull(parameterName: String, sqlType: Int, typeName: String?) {
    throwIfClosed()
    setNull(parameterName, sqlType)
  }

  override fun setBoolean(parameterName: String, x: Boolean) {
    throwIfClosed()
    parameters.getParameter(parameterName).setBoolean(x)
  }

  override fun setByte(parameterName: String, x: Byte) {
    throwIfClosed()
    parameters.getParameter(parameterName).setByte(x)
  }

  override fun setShort(parameterName: String, x: Short) {
    throwIfClosed()
    parameters.getParameter(parameterName).setShort(x)
  }

  override fun setInt(parameterName: String, x: Int) {
    throwIfClosed()
    parameters.getParameter(parameterName).setInt(x)
  }

  override fun setLong(parameterName: String, x: Long) {
    throwIfClosed()
    parameters.getParameter(parameterName).setLong(x)
  }

  override fun setFloat(parameterName: String, x: Float) {
    throwIfClosed()
    parameters.getParameter(parameterName).setFloat(x)
  }

  override fun setDouble(parameterName: String, x: Double) {
    throwIfClosed()
    parameters.getParameter(parameterName).setDouble(x)
  }

  override fun setBigDecimal(parameterName: String, x: BigDecimal) {
    throwIfClosed()
    parameters.getParameter(parameterName).setBigDecimal(x)
  }

  override fun setString(parameterName: String, x: String?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setString(x)
  }

  override fun setBytes(parameterName: String, x: ByteArray?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setBytes(x)
  }

  override fun setDate(parameterName: String, x: Date?) {
    throwIfClosed()
    // The parameter object calls this setSqlDate, not setDate. The value is passed through without
    // conversion here, and a null date is handed on as it is.
    parameters.getParameter(parameterName).setSqlDate(x)
  }

  override fun setDate(parameterName: String, x: Date?, cal: Calendar?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setSqlDate(x, cal)
  }

  override fun setTime(parameterName: String, x: Time?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setTime(x)
  }

  override fun setTime(parameterName: String, x: Time?, cal: Calendar?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setTime(x, cal)
  }

  override fun setTimestamp(parameterName: String, x: Timestamp?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setTimestamp(x)
  }

  override fun setTimestamp(parameterName: String, x: Timestamp?, cal: Calendar?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setTimestamp(x, cal)
  }

  override fun setAsciiStream(parameterName: String, x: InputStream?, length: Int) {
    throwIfClosed()
    parameters.getParameter(parameterName).setAsciiStream(x, length)
  }

  override fun setAsciiStream(parameterName: String, x: InputStream?, length: Long) {
    throwIfClosed()
    // Long.toInt keeps only the low 32 bits. A length of 5_000_000_000 reaches the parameter as
    // 705032704, and a length above Int.MAX_VALUE whose low bits are set becomes negative. The
    // same conversion applies to every Long-length overload below.
    parameters.getParameter(parameterName).setAsciiStream(x, length.toInt())
  }

  override fun setAsciiStream(parameterName: String, x: InputStream?) {
    throwIfClosed()
    // With no length, the parameter object itself decides how much of the stream to consume.
    parameters.getParameter(parameterName).setAsciiStream(x)
  }

  override fun setBinaryStream(parameterName: String, x: InputStream?, length: Int) {
    throwIfClosed()
    parameters.getParameter(parameterName).setBinaryStream(x, length)
  }

  override fun setBinaryStream(parameterName: String, x: InputStream?, length: Long) {
    throwIfClosed()
    parameters.getParameter(parameterName).setBinaryStream(x, length.toInt())
  }

  override fun setBinaryStream(parameterName: String, x: InputStream?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setBinaryStream(x)
  }

  override fun setObject(parameterName: String, x: Any?, targetSqlType: Int, scale: Int) {
    throwIfClosed()
    // targetSqlType and scale are handed to the parameter unchanged. No translation through
    // typesTranslator happens on the input side, unlike registerOutParameter.
    parameters.getParameter(parameterName).setObject(x, targetSqlType, scale)
  }

  override fun setObject(parameterName: String, x: Any?, targetSqlType: Int) {
    throwIfClosed()
    parameters.getParameter(parameterName).setObject(x, targetSqlType)
  }

  override fun setObject(parameterName: String, x: Any?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setObject(x)
  }

  override fun setCharacterStream(parameterName: String, reader: Reader?, length: Int) {
    throwIfClosed()
    parameters.getParameter(parameterName).setCharacterStream(reader, length)
  }

  override fun setCharacterStream(parameterName: String, reader: Reader?, length: Long) {
    throwIfClosed()
    parameters.getParameter(parameterName).setCharacterStream(reader, length.toInt())
  }

  override fun setCharacterStream(parameterName: String, reader: Reader?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setCharacterStream(reader)
  }

  override fun setBlob(parameterName: String, x: Blob) {
    throwIfClosed()
    parameters.getParameter(parameterName).setBlob(x)
  }

  override fun setBlob(parameterName: String, inputStream: InputStream, length: Long) {
    throwIfClosed()
    // A Blob supplied as a stream is stored through the binary-stream setter, with its length
    // narrowed to Int as above. The one-argument stream form below does the same without a length.
    parameters.getParameter(parameterName).setBinaryStream(inputStream, length.toInt())
  }

  override fun setBlob(parameterName: String, inputStream: InputStream) {
    throwIfClosed()
    parameters.getParameter(parameterName).setBinaryStream(inputStream)
  }

  override fun setClob(parameterName: String, x: Clob) {
    throwIfClosed()
    parameters.getParameter(parameterName).setClob(x)
  }

  override fun setClob(parameterName: String, reader: Reader, length: Long) {
    throwIfClosed()
    // A Clob supplied as a Reader is stored as a plain character stream, not through setClob.
    parameters.getParameter(parameterName).setCharacterStream(reader, length.toInt())
  }

  override fun setClob(parameterName: String, reader: Reader) {
    throwIfClosed()
    parameters.getParameter(parameterName).setCharacterStream(reader)
  }

  override fun setNClob(parameterName: String, nClob: NClob) {
    throwIfClosed()
    parameters.getParameter(parameterName).setNClob(nClob)
  }

  override fun setNClob(parameterName: String, reader: Reader, length: Long) {
    throwIfClosed()
    // An NClob supplied as a Reader goes through the national character-stream setter, so it is
    // handled the same way as setNCharacterStream.
    parameters.getParameter(parameterName).setNCharacterStream(reader, length.toInt())
  }

  override fun setNClob(parameterName: String, reader: Reader) {
    throwIfClosed()
    parameters.getParameter(parameterName).setNCharacterStream(reader)
  }

  override fun setURL(parameterName: String, url: URL?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setURL(url)
  }

  override fun setRowId(parameterName: String, x: RowId?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setRowId(x)
  }

  override fun setNString(parameterName: String, value: String?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setNString(value)
  }

  override fun setNCharacterStream(parameterName: String, reader: Reader?, length: Long) {
    throwIfClosed()
    parameters.getParameter(parameterName).setNCharacterStream(reader, length.toInt())
  }

  override fun setNCharacterStream(parameterName: String, reader: Reader?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setNCharacterStream(reader)
  }

  override fun setSQLXML(parameterName: String, xmlObject: SQLXML?) {
    throwIfClosed()
    parameters.getParameter(parameterName).setSQLXML(xmlObject)
  }
  // endregion

  //region GETTERS
  override fun wasNull(): Boolean {
    throwIfClosed()
    // Returns the flag from the latest successful getter, not from any particular parameter. It is
    // false before any value has been read, and it keeps its value across re-execution until the
    // next getter call succeeds.
    return wasPreviousValueNull
  }

  override fun getString(parameterIndex: Int): String? {
    throwIfClosed()
    // The index and name overloads differ only in how `parameters` looks up the parameter. Both go
    // through getValue, so both throw if the statement has not yet run successfully.
    return getValue { parameters.getParameter(parameterIndex).getString() }
  }

  override fun getString(parameterName: String): String? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getString() }
  }

  override fun getBoolean(parameterIndex: Int): Boolean {
    throwIfClosed()
    // For primitive getters, a null out value is turned into a default by the elvis operator after
    // getValue has already recorded null. If the out value is NULL, getBoolean returns false and
    // wasNull then returns true, which is how a caller tells SQL NULL from a real false.
    return getValue { parameters.getParameter(parameterIndex).getBoolean() } ?: false
  }

  override fun getBoolean(parameterName: String): Boolean {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getBoolean() } ?: false
  }

  override fun getByte(parameterIndex: Int): Byte {
    throwIfClosed()
    // Same null-to-default rule: a NULL out value gives 0 here, with wasNull true. The remaining
    // numeric getters use 0, 0f or 0.0 the same way.
    return getValue { parameters.getParameter(parameterIndex).getByte() } ?: 0
  }

  override fun getByte(parameterName: String): Byte {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getByte() } ?: 0
  }

  override fun getShort(parameterIndex: Int): Short {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getShort() } ?: 0
  }

  override fun getShort(parameterName: String): Short {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getShort() } ?: 0
  }

  override fun getInt(parameterIndex: Int): Int {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getInt() } ?: 0
  }

  override fun getInt(parameterName: String): Int {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getInt() } ?: 0
  }

  override fun getLong(parameterIndex: Int): Long {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getLong() } ?: 0
  }

  override fun getLong(parameterName: String): Long {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getLong() } ?: 0
  }

  override fun getFloat(parameterIndex: Int): Float {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getFloat() } ?: 0f
  }

  override fun getFloat(parameterName: String): Float {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getFloat() } ?: 0f
  }

  override fun getDouble(parameterIndex: Int): Double {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getDouble() } ?: 0.0
  }

  override fun getDouble(parameterName: String): Double {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getDouble() } ?: 0.0
  }

  override fun getBigDecimal(parameterIndex: Int, scale: Int): BigDecimal? {
    throwIfClosed()
    // The scale argument is forwarded to the parameter, which applies it when it builds the
    // BigDecimal. The overloads without a scale call the no-argument getBigDecimal.
    return getValue { parameters.getParameter(parameterIndex).getBigDecimal(scale) }
  }

  override fun getBigDecimal(parameterIndex: Int): BigDecimal? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getBigDecimal() }
  }

  override fun getBigDecimal(parameterName: String): BigDecimal? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getBigDecimal() }
  }

  override fun getBytes(parameterIndex: Int): ByteArray? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getBytes() }
  }

  override fun getBytes(parameterName: String): ByteArray? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getBytes() }
  }

  override fun getDate(parameterIndex: Int): Date? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getSqlDate() }
  }

  override fun getDate(parameterName: String): Date? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getSqlDate() }
  }

  override fun getDate(parameterIndex: Int, cal: Calendar?): Date? {
    throwIfClosed()
    // The Calendar, possibly null, is passed through to the parameter's conversion. Like every
    // getter, this gives no value until a successful execution has happened.
    return getValue { parameters.getParameter(parameterIndex).getSqlDate(cal) }
  }

  override fun getDate(parameterName: String, cal: Calendar?): Date? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getSqlDate(cal) }
  }

  override fun getTime(parameterIndex: Int): Time? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getTime() }
  }

  override fun getTime(parameterName: String): Time? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getTime() }
  }

  override fun getTime(parameterIndex: Int, cal: Calendar?): Time? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getTime(cal) }
  }

  override fun getTime(parameterName: String, cal: Calendar?): Time? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getTime(cal) }
  }

  override fun getTimestamp(parameterIndex: Int): Timestamp? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getTimestamp() }
  }

  override fun getTimestamp(parameterName: String): Timestamp? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getTimestamp() }
  }

  override fun getTimestamp(parameterIndex: Int, cal: Calendar?): Timestamp? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getTimestamp(cal) }
  }

  override fun getTimestamp(parameterName: String, cal: Calendar?): Timestamp? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getTimestamp(cal) }
  }

  override fun getObject(parameterIndex: Int): Any? {
    throwIfClosed()
    // Returns whatever object the parameter produces. A null result sets the wasNull flag in the
    // same way as the typed getters.
    return getValue { parameters.getParameter(parameterIndex).getObject() }
  }

  override fun getObject(parameterName: String): Any? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getObject() }
  }

  override fun getObject(parameterIndex: Int, map: MutableMap<String, Class<*>>?): Any {
    // This overload throws on every call, before any closed check, so a closed statement still
    // raises SQLFeatureNotSupportedException here and not the closed error.
    throw SQLFeatureNotSupportedException()
  }

  override fun getObject(parameterName: String?, map: MutableMap<String, Class<*>>?): Any {
    throw SQLFeatureNotSupportedException()
  }

  override fun <T : Any?> getObject(parameterIndex: Int, type: Class<T>): T? {
    throwIfClosed()
    // The requested Class is forwarded to the parameter for conversion. A null result is returned
    // as null, with no primitive default, and it sets wasNull.
    return getValue { parameters.getParameter(parameterIndex).getObject(type) }
  }

  override fun <T : Any?> getObject(parameterName: String, type: Class<T>): T? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getObject(type) }
  }

  override fun getCharacterStream(parameterIndex: Int): Reader? {
    throwIfClosed()
    // The Reader comes from the parameter object. This class does not track or close it.
    return getValue { parameters.getParameter(parameterIndex).getCharacterStream() }
  }

  override fun getCharacterStream(parameterName: String): Reader? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getCharacterStream() }
  }

  override fun getRef(parameterIndex: Int): Ref? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getRef() }
  }

  override fun getRef(parameterName: String): Ref? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getRef() }
  }

  override fun getBlob(parameterIndex: Int): Blob? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getBlob() }
  }

  override fun getBlob(parameterName: String): Blob? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getBlob() }
  }

  override fun getClob(parameterIndex: Int): Clob? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getClob() }
  }

  override fun getClob(parameterName: String): Clob? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getClob() }
  }

  override fun getArray(parameterIndex: Int): Array? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getArray() }
  }

  override fun getArray(parameterName: String): Array? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getArray() }
  }

  override fun getURL(parameterIndex: Int): URL? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getURL() }
  }

  override fun getURL(parameterName: String): URL? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getURL() }
  }

  override fun getRowId(parameterIndex: Int): RowId? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getRowId() }
  }

  override fun getRowId(parameterName: String): RowId? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getRowId() }
  }

  override fun getNClob(parameterIndex: Int): NClob? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getNClob() }
  }

  override fun getNClob(parameterName: String): NClob? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getNClob() }
  }

  override fun getSQLXML(parameterIndex: Int): SQLXML? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getSqlXml() }
  }

  override fun getSQLXML(parameterName: String): SQLXML? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getSqlXml() }
  }

  override fun getNString(parameterIndex: Int): String? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getNString() }
  }

  override fun getNString(parameterName: String): String? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getNString() }
  }

  override fun getNCharacterStream(parameterIndex: Int): Reader? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterIndex).getNCharacterStream() }
  }

  override fun getNCharacterStream(parameterName: String): Reader? {
    throwIfClosed()
    return getValue { parameters.getParameter(parameterName).getNCharacterStream() }
  }
  //endregion

  //region REGISTER OUT PARAMETER
  override fun registerOutParameter(parameterIndex: Int, sqlType: Int) {
    throwIfClosed()
    // The JDBC type code is translated to a native type first, and only its vendorTypeNumber
    // reaches markAsOut. For example, a code such as Types.INTEGER becomes whatever vendor number
    // the translator maps it to.
    val nativeType = typesTranslator.fromJdbcToNative(sqlType)
    parameters.getParameter(parameterIndex).markAsOut(nativeType.vendorTypeNumber)
  }

  override fun registerOutParameter(parameterIndex: Int, sqlType: Int, scale: Int) {
    throwIfClosed()
    // scale is not passed on. The parameter is marked exactly as in the two-argument overload,
    // using only the translated type number.
    val nativeType = typesTranslator.fromJdbcToNative(sqlType)
    parameters.getParameter(parameterIndex).markAsOut(nativeType.vendorTypeNumber)
  }

  override fun registerOutParameter(parameterIndex: Int, sqlType: Int, typeName: String?) {
    throwIfClosed()
    // typeName is not passed on. The result matches registerOutParameter(parameterIndex, sqlType).
    val nativeType = typesTranslator.fromJdbcToNative(sqlType)
    parameters.getParameter(parameterIndex).markAsOut(nativeType.vendorTypeNumber)
  }

  override fun registerOutParameter(parameterName: String, sqlType: Int) {
    throwIfClosed()
    // Named form of registration: the translated vendor type number is applied to the parameter
    // found by name instead of by index.
    val nativeType = typesTranslator.fromJdbcToNative(sqlType)
    throwIfClosed()
    parameters.getParameter(parameterName).markAsOut(nativeType.vendorTypeNumber)
  }

  override fun registerOutParameter(parameterName: String, sqlType: Int, scale: Int) {
    throwIfClosed()
    // As with the index form, scale does not reach markAsOut; only the translated sqlType is used.
    val nativeType = typesTranslator.fromJdbcToNative(sqlType)
    throwIfClosed()
    parameters.getParameter(parameterName).markAsOut(nativeType.vendorTypeNumber)
  }

  override fun registerOutParameter(parameterName: String, sqlType: Int, typeName: String?) {
    throwIfClosed()
    // typeName is not forwarded, so this registers the parameter the same way as the two-argument
    // named overload.
    val nativeType = typesTranslator.fromJdbcToNative(sqlType)
    throwIfClosed()
    parameters.getParameter(parameterName).markAsOut(nativeType.vendorTypeNumber)
  }
  //endregion

  // Out values can only be read after a successful execution; remembers whether the read value was null.
  private fun <T> getValue(func: () -> T): T {
    // The `when` covers all three statuses with no else branch. Before any execution the
    // statement-not-executed error is thrown, and after a failed execution the statement-failed
    // error is thrown, whatever value was read before.
    return when(lastExecutionStatus) {
      StatementExecutionStatus.NotExecuted -> throw statementWasNotExecutedYet()
      StatementExecutionStatus.ExecutionFailed -> throw statementFailedToExecute()
      // The null check runs on the value func returns, before any primitive default is applied by
      // the caller. If func throws, the flag keeps its previous value.
      StatementExecutionStatus.ExecutionSucceeded -> func().also { wasPreviousValueNull = it == null }
    }
  }

  /**
   * Wraps one base-class execution and records its outcome in lastExecutionStatus. The result of
   * func is returned unchanged to the execute method that called it.
   */
  private fun <T> trackExecutionStatus(func: () -> T): T {
    val executionResult = try {
      func()
    }
    catch (exception: Exception) {
      // Marking the failure before rethrowing means later getters raise the statement-failed error
      // and do not return values left over from an earlier successful run.
      lastExecutionStatus = StatementExecutionStatus.ExecutionFailed
      throw exception
    }
    // The status is set to succeeded before parameters.statementExecuted runs, so getters are
    // allowed even if that notification throws afterwards.
    lastExecutionStatus = StatementExecutionStatus.ExecutionSucceeded
    // Runs only after a successful execution, to let the parameter collection react to the
    // completed run before the caller reads any out values.
    parameters.statementExecuted()
    return executionResult
  }
}
