/*
 * Serves a received XML string through one-shot read accessors. Every getter goes through read,
 * which sets wasRead before handing out the value, and every setter throws.
 */
package com.jetbrains.jdbc.base.models.sql.xml.states

import com.jetbrains.jdbc.base.models.sql.xml.XmlApiProvider
import com.jetbrains.jdbc.base.utils.exceptions.xmlIsReadOnly
import com.jetbrains.jdbc.base.utils.exceptions.xmlWasAlreadyRead
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.Reader
import java.io.StringReader
import java.io.Writer
import javax.xml.transform.Result
import javax.xml.transform.Source

/**
 * A received value: it may be read once, by any one of the getters, and never written.
 */
class ReceivingXmlState(override val value: String) : XmlState {
  private var wasRead = false

  /**
   * Each access encodes the text as UTF-8 afresh, but the one-read rule still applies.
   */
  override val binaryStream: InputStream
    get() = read { ByteArrayInputStream(it.toByteArray(Charsets.UTF_8)) }

  override val characterStream: Reader
    get() = read { StringReader(it) }

  override val string: String
    get() = read { it }

  /**
   * Looks up the Source adapter for the requested class from a new XmlApiProvider on each call.
   */
  override fun <T : Source?> getSource(sourceClass: Class<T>): T =
    read { XmlApiProvider().getSourceGetter(sourceClass).getSource(it) }

  /**
   * A freed value counts as read.
   */
  override fun free() {
    wasRead = true
  }

  override fun setBinaryStream(): OutputStream = throw xmlIsReadOnly()

  override fun setCharacterStream(): Writer = throw xmlIsReadOnly()

  override fun setString(value: String) {
    throw xmlIsReadOnly()
  }

  override fun <T : Result?> setResult(resultClass: Class<T>): T = throw xmlIsReadOnly()

  /**
   * The flag is set before reader runs, so a reader that throws still uses up the single read. A
   * second call, or any call after free, throws.
   */
  private fun <R> read(reader: (String) -> R): R {
    if (wasRead) throw xmlWasAlreadyRead()
    wasRead = true
    return reader(value)
  }
}
