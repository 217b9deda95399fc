/*
 * Pairs a Result with the object its written output is read from.
 */
package com.jetbrains.jdbc.base.models.sql.xml

class XmlResult<T>(
  val result: T,
  val valueToTrack : Any
)
