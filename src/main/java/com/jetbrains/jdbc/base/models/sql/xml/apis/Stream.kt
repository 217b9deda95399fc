/*
 * Adapts plain text to the javax.xml stream API. One side wraps a string as a StreamSource; the
 * other hands out a StreamResult whose output collects in memory.
 */
package com.jetbrains.jdbc.base.models.sql.xml.apis

import com.jetbrains.jdbc.base.models.sql.xml.XmlResult
import com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces.XmlResultGetter
import com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces.XmlSourceGetter
import java.io.StringReader
import java.io.StringWriter
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource

class Stream : XmlSourceGetter<StreamSource?>, XmlResultGetter<StreamResult?> {
  /**
   * The reader wraps value directly, so nothing is parsed until a consumer reads the source.
   */
  override fun getSource(value: String): StreamSource = StreamSource(StringReader(value))

  /**
   * The writer behind the StreamResult is the tracked value.
   */
  override fun getResult(): XmlResult<StreamResult?> = StringWriter().let { XmlResult(StreamResult(it), it) }
}
