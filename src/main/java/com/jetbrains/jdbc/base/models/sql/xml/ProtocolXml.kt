/*
 * Implements JDBC SQLXML by forwarding every call to one XmlState that is chosen at construction
 * and never replaced. A String argument selects a ReceivingXmlState holding that value. The
 * no-argument constructor selects a SendingXmlState. The internal value property exposes the
 * state's value to other code in this package.
 */
package com.jetbrains.jdbc.base.models.sql.xml

import com.jetbrains.jdbc.base.models.sql.xml.states.ReceivingXmlState
import com.jetbrains.jdbc.base.models.sql.xml.states.SendingXmlState
import com.jetbrains.jdbc.base.models.sql.xml.states.XmlState
import java.io.InputStream
import java.io.OutputStream
import java.io.Reader
import java.io.Writer
import java.sql.SQLXML
import javax.xml.transform.Result
import javax.xml.transform.Source

class ProtocolXml: SQLXML {
  /**
   * This is fixed for the object's life, so which operations work depends only on which
   * constructor created the object.
   */
  private val state: XmlState

  internal val value: String
    get() = state.value

  override fun free() {
    state.free()
  }

  override fun getBinaryStream(): InputStream {
    return state.binaryStream
  }

  override fun setBinaryStream(): OutputStream {
    return state.setBinaryStream()
  }

  override fun getCharacterStream(): Reader {
    return state.characterStream
  }

  override fun setCharacterStream(): Writer {
    return state.setCharacterStream()
  }

  override fun getString(): String {
    return state.string
  }

  override fun setString(value: String) {
    state.setString(value)
  }

  override fun <T : Source?>  getSource(sourceClass: Class<T>): T {
    return state.getSource(sourceClass)
  }

  override fun <T : Result?> setResult(resultClass: Class<T>): T {
    return state.setResult(resultClass)
  }

  constructor(value: String) {
    state = ReceivingXmlState(value)
  }

  constructor() {
    state = SendingXmlState()
  }
}
