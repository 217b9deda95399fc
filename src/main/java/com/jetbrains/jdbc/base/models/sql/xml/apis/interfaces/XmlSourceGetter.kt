package com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces

/**
 * Builds a Source of one XML API over a received value.
 */
interface XmlSourceGetter<T> {
  fun getSource(value: String): T
}
