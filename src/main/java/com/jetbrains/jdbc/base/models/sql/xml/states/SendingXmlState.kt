package com.jetbrains.jdbc.base.models.sql.xml.states

import com.jetbrains.jdbc.base.models.sql.xml.XmlApiProvider
import com.jetbrains.jdbc.base.utils.exceptions.xmlIsWriteOnly
import com.jetbrains.jdbc.base.utils.exceptions.xmlWasAlreadyWritten
import com.jetbrains.jdbc.base.utils.exceptions.xmlWasNotWritten
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import javax.xml.transform.Result
import javax.xml.transform.Source
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Document

/**
 * A new value: it may be written once, by any one of the setters, and is not read back through
 * the JDBC getters. value gives what was written, for sending it.
 */
class SendingXmlState : XmlState {
  private var wasWritten = false
  private var valueToTrack: Any? = null

  /**
   * Bytes are decoded as UTF-8, as SetXmlConverter decodes bytes; a Document is serialized.
   */
  override val value: String
    get() = when (val tracked = valueToTrack) {
      null -> throw xmlWasNotWritten()
      is Document -> StringWriter().also {
        TransformerFactory.newInstance().newTransformer().transform(DOMSource(tracked), StreamResult(it))
      }.toString()
      is ByteArrayOutputStream -> tracked.toString(Charsets.UTF_8)
      else -> tracked.toString()
    }

  override val binaryStream: InputStream
    get() = throw xmlIsWriteOnly()

  override val characterStream: Reader
    get() = throw xmlIsWriteOnly()

  override val string: String
    get() = throw xmlIsWriteOnly()

  override fun <T : Source?> getSource(sourceClass: Class<T>): T = throw xmlIsWriteOnly()

  /**
   * Drops the content; the value can be neither written nor sent afterwards.
   */
  override fun free() {
    wasWritten = true
    valueToTrack = null
  }

  override fun setBinaryStream(): OutputStream = write(ByteArrayOutputStream())

  override fun setCharacterStream(): Writer = write(StringWriter())

  override fun setString(value: String) {
    write(value)
  }

  override fun <T : Result?> setResult(resultClass: Class<T>): T {
    if (wasWritten) throw xmlWasAlreadyWritten()
    val xmlResult = XmlApiProvider().getResultGetter(resultClass).getResult()
    write(xmlResult.valueToTrack)
    return xmlResult.result
  }

  private fun <V : Any> write(target: V): V {
    if (wasWritten) throw xmlWasAlreadyWritten()
    wasWritten = true
    valueToTrack = target
    return target
  }
}
