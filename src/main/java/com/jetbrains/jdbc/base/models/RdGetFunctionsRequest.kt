/*
 * Holds three nullable strings (catalog, schemaPattern, functionNamePattern) and moves them across
 * the rd protocol through the companion marshaller. The marshaller writes the fields as nullable
 * strings in a fixed order, and read takes them back in the same order, so the two must change
 * together. equals and hashCode both use all three fields, and print gives an indented multi-line
 * view.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readNullable
import com.jetbrains.rd.framework.writeNullable
import com.jetbrains.rd.util.string.IPrintable
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

data class RdGetFunctionsRequest (
  val catalog: String?,
  val schemaPattern: String?,
  val functionNamePattern: String?
) : IPrintable {
  
  companion object : IMarshaller<RdGetFunctionsRequest> {
    override val _type: KClass<RdGetFunctionsRequest> = RdGetFunctionsRequest::class
    
    /**
     * Fields are read in exactly the order write sends them. Adding or reordering a field on only
     * one side misaligns every later read from the buffer.
     */
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdGetFunctionsRequest  {
      val catalog = buffer.readNullable { buffer.readString() }
      val schemaPattern = buffer.readNullable { buffer.readString() }
      val functionNamePattern = buffer.readNullable { buffer.readString() }
      return RdGetFunctionsRequest(catalog, schemaPattern, functionNamePattern)
    }
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdGetFunctionsRequest)  {
      buffer.writeNullable(value.catalog) { buffer.writeString(it) }
      buffer.writeNullable(value.schemaPattern) { buffer.writeString(it) }
      buffer.writeNullable(value.functionNamePattern) { buffer.writeString(it) }
    }
    
    
  }
  override fun equals(other: Any?): Boolean  {
    if (this === other) return true
    // The exact class match, rather than an is check, means only another RdGetFunctionsRequest can
    // be equal.
    if (other == null || other::class != this::class) return false
    
    other as RdGetFunctionsRequest
    
    if (catalog != other.catalog) return false
    if (schemaPattern != other.schemaPattern) return false
    if (functionNamePattern != other.functionNamePattern) return false
    
    return true
  }
  override fun hashCode(): Int  {
    // Null fields add 0 and each step multiplies by 31, so field order matters. For example,
    // catalog "a" (hash 97) with the other two null gives ((0*31+97)*31+0)*31+0 = 93217.
    var __r = 0
    __r = __r*31 + if (catalog != null) catalog.hashCode() else 0
    __r = __r*31 + if (schemaPattern != null) schemaPattern.hashCode() else 0
    __r = __r*31 + if (functionNamePattern != null) functionNamePattern.hashCode() else 0
    return __r
  }
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdGetFunctionsRequest (")
    printer.indent {
      print("catalog = "); catalog.print(printer); println()
      print("schemaPattern = "); schemaPattern.print(printer); println()
      print("functionNamePattern = "); functionNamePattern.print(printer); println()
    }
    // The closing parenthesis has no newline after it, so the caller decides what follows.
    printer.print(")")
  }
}
