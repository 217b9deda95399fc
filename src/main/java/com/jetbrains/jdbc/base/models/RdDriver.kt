/*
 * Describes a driver as a bindable rd model that holds three remote calls. `connect` turns
 * connection info into an initial connection state. `acceptsURL` maps a URL string to a boolean.
 * `getPropertyInfo` returns an array of property descriptions for the given connection info. The
 * companion marshaller writes the model's RdId and then the three calls, and reads them back in
 * the same order to rebuild the model. The init block registers each call as a named bindable
 * child, so binding this model also reaches the calls, while callers see only the read-only
 * IRdCall views.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readArray
import com.jetbrains.rd.framework.writeArray
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

class RdDriver private constructor(
    private val _connect: RdCall<RdConnectionInfo, RdConnectionInitialState>,
    private val _acceptsURL: RdCall<String, Boolean>,
    private val _getPropertyInfo: RdCall<RdConnectionInfo, Array<RdDriverPropertyInfo>>
) : RdBindableBase() {
    //companion
    
    companion object : IMarshaller<RdDriver> {
        override val _type: KClass<RdDriver> = RdDriver::class
    
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdDriver  {
            // The id is read first because write emits it first; every later read depends on this
            // exact sequence.
            val id = RdId.read(buffer)
            val _connect = RdCall.read(ctx, buffer, RdConnectionInfo, RdConnectionInitialState)
            val _acceptsURL = RdCall.read(ctx, buffer, FrameworkMarshallers.String, FrameworkMarshallers.Bool)
            val _getPropertyInfo = RdCall.read(ctx, buffer, RdConnectionInfo, __RdDriverPropertyInfoArraySerializer)
            // `withId` attaches the id that was read, so the rebuilt model carries the same RdId
            // as the written one.
            return RdDriver(_connect, _acceptsURL, _getPropertyInfo).withId(id)
        }
        
        @Suppress("UNCHECKED_CAST")
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdDriver)  {
            // The order must mirror `read` exactly: id, connect, acceptsURL, getPropertyInfo.
            // Swapping any two would misalign every field that follows on the reading side.
            value.rdid.write(buffer)
            RdCall.write(ctx, buffer, value._connect)
            RdCall.write(ctx, buffer, value._acceptsURL)
            RdCall.write(ctx, buffer, value._getPropertyInfo)
        }
        
        /**
         * Serializes the result of `getPropertyInfo` by handing each array element to the
         * RdDriverPropertyInfo marshaller through the buffer's array helpers. The primary and
         * secondary constructors share this one instance.
         */
        private val __RdDriverPropertyInfoArraySerializer = object : ISerializer<Array<RdDriverPropertyInfo>> {
            override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: Array<RdDriverPropertyInfo>) {
                buffer.writeArray(value) {
                    RdDriverPropertyInfo.write(ctx, buffer, it)
                }
            }
            
            override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): Array<RdDriverPropertyInfo> {
                return buffer.readArray {
                    RdDriverPropertyInfo.read(ctx, buffer)
                }
            }
            
        }
    
    }
    //fields
    val connect : IRdCall<RdConnectionInfo, RdConnectionInitialState> get() = _connect
    val acceptsURL : IRdCall<String, Boolean> get() = _acceptsURL
    val getPropertyInfo : IRdCall<RdConnectionInfo, Array<RdDriverPropertyInfo>> get() = _getPropertyInfo
    //initializer
    init {
        // These names label the children, and adding them here is what lets binding of this model
        // propagate to each call.
        bindableChildren.add("connect" to _connect)
        bindableChildren.add("acceptsURL" to _acceptsURL)
        bindableChildren.add("getPropertyInfo" to _getPropertyInfo)
    }
    
    //secondary constructor
    constructor() : this(
        RdCall<RdConnectionInfo, RdConnectionInitialState>(RdConnectionInfo, RdConnectionInitialState),
        RdCall<String, Boolean>(FrameworkMarshallers.String, FrameworkMarshallers.Bool),
        RdCall<RdConnectionInfo, Array<RdDriverPropertyInfo>>(RdConnectionInfo, __RdDriverPropertyInfoArraySerializer)
    )
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdDriver (")
        printer.indent {
            print("connect = "); _connect.print(printer); println()
            print("acceptsURL = "); _acceptsURL.print(printer); println()
            print("getPropertyInfo = "); _getPropertyInfo.print(printer); println()
        }
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): RdDriver   {
        // The clone passes fresh copies of the calls through the primary constructor, so init
        // registers them again as children. No id is copied onto the clone here.
        return RdDriver(
            _connect.deepClonePolymorphic(),
            _acceptsURL.deepClonePolymorphic(),
            _getPropertyInfo.deepClonePolymorphic()
        )
    }
}
