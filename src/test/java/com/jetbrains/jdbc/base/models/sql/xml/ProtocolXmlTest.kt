/*
 * Checks the two one-way modes of ProtocolXml. A value built from a string can be read once, by
 * any getter, and never set. An empty value can be set once, by any setter, and its text is then
 * taken from value but not through the getters. The message helper returns the SQLException text,
 * so each kind of misuse is told apart by its message.
 */
package com.jetbrains.jdbc.base.models.sql.xml

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.sql.SQLException
import javax.xml.transform.dom.DOMResult
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource
import org.w3c.dom.Document

class ProtocolXmlTest {
    private fun message(block: () -> Unit) = assertThrows<SQLException> { block() }.message

    @Test
    fun `a received value is read once by any getter and never written`() {
        // Each getter in turn consumes the value, so a second read through string fails whichever
        // getter came first.
        for (read in listOf<(ProtocolXml) -> Any>({ it.string }, { it.binaryStream }, { it.characterStream }, { it.getSource(DOMSource::class.java) })) {
            val xml = ProtocolXml("<a>é</a>")
            read(xml)
            assertEquals("XML value was already read", message { xml.string })
        }
        val xml = ProtocolXml("<a>é</a>")
        // binaryStream yields UTF-8 bytes, so é round-trips when decoded as UTF-8.
        assertEquals("<a>é</a>", String(xml.binaryStream.readAllBytes(), Charsets.UTF_8))
        assertEquals("XML is readonly", message { xml.setString("<b/>") })
        assertEquals("XML is readonly", message { xml.setResult(StreamResult::class.java) })
        // The DOMSource holds a parsed Document whose root element is a.
        assertEquals("a", (ProtocolXml("<a/>").getSource(DOMSource::class.java).node as Document).documentElement.tagName)
    }

    @Test
    fun `a new value is written once by any setter and not read back`() {
        val xml = ProtocolXml()
        assertEquals("XML value was not set", message { xml.value })
        // Bytes written to the binary stream show up in value without the stream being closed.
        xml.setBinaryStream().write("<a>é</a>".toByteArray(Charsets.UTF_8))
        assertEquals("<a>é</a>", xml.value)
        assertEquals("XML value was already set", message { xml.setString("<b/>") })
        assertEquals("XML value was already set", message { xml.setResult(DOMResult::class.java) })
        assertEquals("XML is write only", message { xml.string })
        assertEquals("XML is write only", message { xml.getSource(StreamSource::class.java) })

        val dom = ProtocolXml()
        // setResult with DOMResult hands out an empty document. Nodes added to it afterwards still
        // reach value, and endsWith allows for text before the element.
        val doc = dom.setResult(DOMResult::class.java).node as Document
        doc.appendChild(doc.createElement("b"))
        assertTrue(dom.value.endsWith("<b/>"), dom.value)
        val stream = ProtocolXml()
        // With StreamResult, the text written to its writer becomes value unchanged.
        stream.setResult(StreamResult::class.java).writer.write("<c/>")
        assertEquals("<c/>", stream.value)
    }
}
