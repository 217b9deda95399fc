/*
 * Describes one window of a streamed row fetch as an rd-framework bindable model with four
 * reactive children. It carries a signal that delivers batches of RdGetResultSetRow, a Unit abort
 * signal, a Boolean finished property that starts false, and a failure signal that carries a
 * String. The companion marshaller writes the window's id and then the four children in a fixed
 * order, and read rebuilds them in that same order, so the two methods must change together. The
 * init blocks register the children under names, so binding the window also binds them.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.readArray
import com.jetbrains.rd.framework.writeArray
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

class RdFetchWindow private constructor(
    private val _rowReceived: RdSignal<Array<RdGetResultSetRow>>,
    private val _abort: RdSignal<Unit>,
    private val _finished: RdProperty<Boolean>,
    private val _failed: RdSignal<String>
) : RdBindableBase() {
    //companion
    
    companion object : IMarshaller<RdFetchWindow> {
        override val _type: KClass<RdFetchWindow> = RdFetchWindow::class
        
        /**
         * Each array element is written and read through RdGetResultSetRow's own marshaller.
         */
        private val elementSerializer = RdGetResultSetRow
        
        /**
         * Lets the row signal carry a whole batch of rows per fire: writeArray and readArray loop
         * over the elements and hand each one to elementSerializer.
         */
        private val rdGetResultSetRowArraySerializer = object : ISerializer<Array<RdGetResultSetRow>> {
            override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: Array<RdGetResultSetRow>) {
                buffer.writeArray(value) { elementSerializer.write(ctx, buffer, it) }
            }
            
            @Suppress("UNCHECKED_CAST")
            override fun read(ctx: SerializationCtx, buffer: AbstractBuffer) : Array<RdGetResultSetRow> = buffer.readArray { elementSerializer.read(ctx, buffer)}
        }
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdFetchWindow {
            // The id is read first because write emits rdid before the children; reordering any of
            // the next four reads would make them decode the wrong child's bytes.
            val _id = RdId.read(buffer)
            val _rowReceived = RdSignal.read(ctx, buffer, rdGetResultSetRowArraySerializer)
            val _abort = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _finished = RdProperty.read(ctx, buffer, FrameworkMarshallers.Bool)
            val _failed = RdSignal.read(ctx, buffer, FrameworkMarshallers.String)
            // withId puts the received id on the new instance so it lines up with the peer's copy
            // when bound.
            return RdFetchWindow(_rowReceived, _abort, _finished, _failed).withId(_id)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdFetchWindow)  {
            value.rdid.write(buffer)
            RdSignal.write(ctx, buffer, value._rowReceived)
            RdSignal.write(ctx, buffer, value._abort)
            RdProperty.write(ctx, buffer, value._finished)
            RdSignal.write(ctx, buffer, value._failed)
        }
        
        
    }
    //fields
    val rowReceived: ISource<Array<RdGetResultSetRow>>
        get() = _rowReceived
    /**
     * abort is exposed as an ISignal, so holders of the window can fire it, while the other three
     * are exposed only as read-only views.
     */
    val abort: ISignal<Unit>
        get() = _abort
    val finished: IPropertyView<Boolean>
        get() = _finished
    val failed: ISource<String>
        get() = _failed
    //initializer
    init {
        _finished.optimizeNested = true
    }
    
    init {
        // The names added here tie each child to this window for binding; a child left out of this
        // list would not be connected when the window binds.
        bindableChildren.add("rowReceived" to _rowReceived)
        bindableChildren.add("abort" to _abort)
        bindableChildren.add("finished" to _finished)
        bindableChildren.add("failed" to _failed)
    }
    
    //secondary constructor
    constructor() : this(
        RdSignal<Array<RdGetResultSetRow>>(rdGetResultSetRowArraySerializer),
        RdSignal<Unit>(FrameworkMarshallers.Void),
        RdProperty<Boolean>(false, FrameworkMarshallers.Bool),
        RdSignal<String>(FrameworkMarshallers.String)
    )
    
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdFetchWindow (")
        printer.indent {
            print("rowReceived = "); _rowReceived.print(printer); println()
            print("abort = "); _abort.print(printer); println()
            print("finished = "); _finished.print(printer); println()
            print("failed = "); _failed.print(printer); println()
        }
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): RdFetchWindow   {
        // Each child is cloned on its own, and unlike read there is no withId call, so the clone
        // does not take this window's rdid.
        return RdFetchWindow(
            _rowReceived.deepClonePolymorphic(),
            _abort.deepClonePolymorphic(),
            _finished.deepClonePolymorphic(),
            _failed.deepClonePolymorphic()
        )
    }
}
