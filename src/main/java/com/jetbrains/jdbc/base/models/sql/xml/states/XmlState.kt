package com.jetbrains.jdbc.base.models.sql.xml.states

import java.io.InputStream
import java.io.OutputStream
import java.io.Reader
import java.io.Writer
import javax.xml.transform.Result
import javax.xml.transform.Source

/**
 * What a ProtocolXml may do with its value: the state decides which reads and writes are allowed.
 */
interface XmlState {
  /**
   * The whole value as text, for sending it; not a JDBC read.
   */
  val value: String
  val binaryStream: InputStream
  val characterStream: Reader
  val string: String

  fun free()
  fun setBinaryStream(): OutputStream
  fun setCharacterStream(): Writer
  fun setString(value: String)
  fun <T : Source?> getSource(sourceClass: Class<T>): T
  fun <T : Result?> setResult(resultClass: Class<T>): T
}
