/*
 * Supplies SAX-based Source and Result objects over strings. The source pairs a SAX XMLReader with
 * an InputSource over the value without parsing it, and parsing runs only when the consumer drives
 * the reader. The result is a TransformerHandler that serializes the SAX events it receives into a
 * StringWriter, which the caller reads afterward.
 */
package com.jetbrains.jdbc.base.models.sql.xml.apis

import com.jetbrains.jdbc.base.models.sql.xml.XmlResult
import com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces.XmlResultGetter
import com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces.XmlSourceGetter
import com.jetbrains.jdbc.base.utils.exceptions.cantInstantiateParser
import com.jetbrains.jdbc.base.utils.exceptions.failedToParseXml
import java.io.StringReader
import java.io.StringWriter
import javax.xml.XMLConstants
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import javax.xml.transform.TransformerConfigurationException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.sax.SAXResult
import javax.xml.transform.sax.SAXSource
import javax.xml.transform.sax.SAXTransformerFactory
import javax.xml.transform.sax.TransformerHandler
import javax.xml.transform.stream.StreamResult
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.XMLReader

class SAX : XmlSourceGetter<SAXSource?>, XmlResultGetter<SAXResult> {
  override fun getSource(value: String): SAXSource {
      val reader: XMLReader
      try {
        val src = InputSource(
          StringReader(
            value))
        val spf = SAXParserFactory.newInstance()
        // A SAXException here comes from creating the parser, not from the value's content, yet it
        // is reported as failedToParseXml.
        val saxParser = spf.newSAXParser()
        reader = saxParser.xmlReader
        // External entities resolve to empty content.
        reader.entityResolver = DOM.SqlServerEntityResolver()
        return SAXSource(reader, src)
      } catch (e: SAXException) {
        throw failedToParseXml(
          e.toString())
      } catch (e: ParserConfigurationException) {
        throw cantInstantiateParser(
          e.toString())
      }
    }

  override fun getResult(): XmlResult<SAXResult> {
    val transformerHandler: TransformerHandler
    try {
      // The cast throws ClassCastException if the platform factory is not a SAXTransformerFactory.
      // That case and configuration errors both map to cantInstantiateParser.
      transformerHandler = (TransformerFactory.newInstance() as SAXTransformerFactory).also {
        it.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true)
      }.newTransformerHandler()
    } catch (e: TransformerConfigurationException) {
      throw cantInstantiateParser(
        e.toString())
    } catch (e: ClassCastException) {
      throw cantInstantiateParser(
        e.toString())
    }
    val writer = StringWriter()
    
    // newTransformerHandler without a template gives an identity transform, so events reach the
    // writer unchanged, as serialized text.
    transformerHandler.setResult(StreamResult(writer))
    return XmlResult(SAXResult(transformerHandler), writer)
  }
}
