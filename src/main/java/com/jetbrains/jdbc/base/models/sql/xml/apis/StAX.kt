/*
 * Supplies StAX-based Source and Result objects over strings. The source wraps a stream reader
 * over the value, with external entity support turned off. The result wraps a stream writer into a
 * StringWriter, which is returned as the tracked value.
 */
package com.jetbrains.jdbc.base.models.sql.xml.apis

import com.jetbrains.jdbc.base.models.sql.xml.XmlResult
import com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces.XmlResultGetter
import com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces.XmlSourceGetter
import com.jetbrains.jdbc.base.utils.exceptions.cantInstantiateParser
import java.io.StringReader
import java.io.StringWriter
import javax.xml.stream.XMLInputFactory
import javax.xml.stream.XMLOutputFactory
import javax.xml.stream.XMLStreamException
import javax.xml.transform.stax.StAXResult
import javax.xml.transform.stax.StAXSource

class StAX : XmlSourceGetter<StAXSource?>, XmlResultGetter<StAXResult?> {
  override fun getSource(value: String): StAXSource {
      val factory = XMLInputFactory.newInstance()
      factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false)
      return try {
        // The reader is created over the string, and errors in later content appear while the
        // consumer reads events, not here. Errors during creation map to cantInstantiateParser.
        StAXSource(factory.createXMLStreamReader(StringReader(value)))
      } catch (e: XMLStreamException) {
        throw cantInstantiateParser(
          e.toString())
      }
    }

  override fun getResult(): XmlResult<StAXResult?> {
    val factory = XMLOutputFactory.newInstance()
    val writer = StringWriter()
    try {
      return XmlResult(StAXResult(factory.createXMLStreamWriter(writer)), writer)
    } catch (e: XMLStreamException) {
      throw cantInstantiateParser(
        e.toString())
    }
  }
}
