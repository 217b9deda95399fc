/*
 * Holds an entity-created message of an unrecognised subtype together with its unread payload, so
 * the message can be written back out unchanged. This marshaller's read throws, so instances never
 * come from it, and write emits the inherited id followed by the stored bytes.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

class RdEntityCreated_Unknown(id: Int, override val unknownId: RdId, val unknownBytes: ByteArray) : RdEntityCreated(id), IUnknownInstance {
  
  companion object : IMarshaller<RdEntityCreated_Unknown> {
    override val _type: KClass<RdEntityCreated_Unknown> = RdEntityCreated_Unknown::class
    
    override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdEntityCreated_Unknown = throw NotImplementedError("Unknown instances should not be read via serializer") // should be unreachable
    
    override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdEntityCreated_Unknown) {
      // The id goes ahead of the opaque payload, in the same position as the base type's field.
      buffer.writeInt(value.id)
      buffer.writeByteArrayRaw(value.unknownBytes)
    }
  }
  
  override fun equals(other: Any?): Boolean  {
    if (this === other) return true
    if (other == null || other::class != this::class) return false
    
    other as RdEntityCreated_Unknown
    
    // Only the id decides equality, and unknownId and unknownBytes are ignored, so two instances
    // with id 5 but different payloads compare equal, which matches hashCode.
    if (id != other.id) return false
    
    return true
  }
  override fun hashCode(): Int  {
    var __r = 0
    __r = __r*31 + id.hashCode()
    return __r
  }
  override fun print(printer: PrettyPrinter)  {
    printer.println("RdEntityCreated_Unknown (")
    printer.indent {
      print("id = "); id.print(printer); println()
    }
    printer.print(")")
  }
  override fun toString(): String = PrettyPrinter().singleLine().also { print(it) }.toString()
}
