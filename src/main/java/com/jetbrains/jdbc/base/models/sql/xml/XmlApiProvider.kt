/*
 * Maps a requested javax.xml.transform Source or Result class to an adapter that builds it from a
 * string or writes it into one. The same four adapter classes serve both directions, one for each
 * XML API: DOM, SAX, StAX and stream.
 */
package com.jetbrains.jdbc.base.models.sql.xml

import com.jetbrains.jdbc.base.models.sql.xml.apis.DOM
import com.jetbrains.jdbc.base.models.sql.xml.apis.SAX
import com.jetbrains.jdbc.base.models.sql.xml.apis.StAX
import com.jetbrains.jdbc.base.models.sql.xml.apis.Stream
import com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces.XmlResultGetter
import com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces.XmlSourceGetter
import com.jetbrains.jdbc.base.utils.exceptions.resultSetOperationIsNotSupported
import com.jetbrains.jdbc.base.utils.exceptions.sourceIsNotSupported
import javax.xml.transform.dom.DOMResult
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.sax.SAXResult
import javax.xml.transform.sax.SAXSource
import javax.xml.transform.stax.StAXResult
import javax.xml.transform.stax.StAXSource
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource

class XmlApiProvider {
  fun <T> getSourceGetter(sourceClass: Class<T>): XmlSourceGetter<T> {
    // The match compares the exact Class by equality, so a subclass of DOMSource falls to the else
    // branch and throws. The cast is unchecked and relies on each branch's adapter agreeing with
    // T.
    return when (sourceClass) {
      DOMSource::class.java -> DOM() as XmlSourceGetter<T>
      SAXSource::class.java -> SAX() as XmlSourceGetter<T>
      StAXSource::class.java -> StAX() as XmlSourceGetter<T>
      StreamSource::class.java -> Stream() as XmlSourceGetter<T>
      else -> throw sourceIsNotSupported()
    }
  }

  /**
   * Each call returns a new adapter instance. An unmatched class ends in
   * resultSetOperationIsNotSupported rather than sourceIsNotSupported.
   */
  fun <T> getResultGetter(resultClass: Class<T>): XmlResultGetter<T> {
    return when (resultClass) {
      DOMResult::class.java -> DOM() as XmlResultGetter<T>
      SAXResult::class.java -> SAX() as XmlResultGetter<T>
      StAXResult::class.java -> StAX() as XmlResultGetter<T>
      StreamResult::class.java -> Stream() as XmlResultGetter<T>
      else -> throw resultSetOperationIsNotSupported()
    }
  }
}
