package com.jetbrains.jdbc.base.models.sql.xml.apis.interfaces

import com.jetbrains.jdbc.base.models.sql.xml.XmlResult

/**
 * Builds a Result of one XML API, paired with the object its output lands in.
 */
interface XmlResultGetter<T> {
  fun getResult(): XmlResult<T>
}
