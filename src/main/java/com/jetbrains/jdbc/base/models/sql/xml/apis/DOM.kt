/*
 * Builds a DOM tree from an XML string for reading, and an empty DOM document as a write target.
 * Parsing enables secure processing. It also resolves every external entity to empty content
 * through SqlServerEntityResolver, which SAX reuses as well.
 */
package com.jetbrains.jdbc.base.models.sql.xml.apis

import com.jetbrains.jdbc.base.models.sql.xml.XmlResult
import com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces.XmlResultGetter
import com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces.XmlSourceGetter
import com.jetbrains.jdbc.base.utils.exceptions.cantInstantiateParser
import com.jetbrains.jdbc.base.utils.exceptions.failedToParseXml
import java.io.IOException
import java.io.StringReader
import javax.xml.XMLConstants
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.dom.DOMResult
import javax.xml.transform.dom.DOMSource
import org.w3c.dom.Document
import org.xml.sax.EntityResolver
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class DOM : XmlSourceGetter<DOMSource?>, XmlResultGetter<DOMResult?> {
  override fun getSource(value: String): DOMSource {
      // Parsing happens eagerly here, so malformed input fails at this call rather than later,
      // when the source is used.
      var doc: Document? = null
      val dbf = DocumentBuilderFactory.newInstance()
      val db: DocumentBuilder
      try {
        dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true)
        db = dbf.newDocumentBuilder()
        db.setEntityResolver(SqlServerEntityResolver())
        try {
          doc = db.parse(
            InputSource(
              StringReader(
                value)))
        } catch (e: IOException) {
          throw Exception()
        }
      } catch (e: ParserConfigurationException) {
        // Failures in the factory feature or builder setup surface as cantInstantiateParser.
        // Malformed XML surfaces as failedToParseXml with the parser's message.
        throw cantInstantiateParser(
          e.toString())
      } catch (e: SAXException) {
        throw failedToParseXml(
          e.toString())
      }
      return DOMSource(doc)
  }

  override fun getResult(): XmlResult<DOMResult?> {
    val dbf = DocumentBuilderFactory.newInstance()
    try {
      val db = dbf.newDocumentBuilder()
      // The empty document is returned as the tracked value. After a transform writes into the
      // DOMResult, the caller reads the tree from this document.
      val doc = db.newDocument()
      return XmlResult(DOMResult(doc), doc)
    } catch (e: ParserConfigurationException) {
      throw cantInstantiateParser(
        e.toString())
    }
  }

  class SqlServerEntityResolver : EntityResolver {
    @Throws(SAXException::class, IOException::class)
    override fun resolveEntity(publicId: String?, systemId: String?): InputSource {
      // Return an empty source.
      return InputSource(StringReader(""))
    }
  }
}
