/*
 * RdResultSet is a bindable rd model that drives a remote result-set cursor. Signals carry cursor
 * moves, fetch-size and direction settings, refresh and close; calls carry positioning and row
 * edits with a request value and a Unit reply. Two properties hold the current fetch window, which
 * may be null, and the column metadata, which may be unset. The no-arg constructor, the
 * companion's read and deepClone all build instances through the private constructor with the
 * seventeen members in one fixed order, and write emits them in that same order.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.writeArray
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.string.PrettyPrinter
import kotlin.reflect.KClass

/**
 * The primary constructor is private, so instances come only from the no-arg constructor, the
 * companion's read or deepClone. Each of these passes the members positionally, so adding or
 * reordering a parameter means changing all three, plus write and print.
 */
class RdResultSet private constructor(
    private val _next: RdSignal<Unit>,
    private val _previous: RdSignal<Unit>,
    private val _first: RdSignal<Unit>,
    private val _last: RdSignal<Unit>,
    private val _relative: RdSignal<Int>,
    private val _absolute: RdSignal<Int>,
    private val _beforeFirst: RdCall<Unit, Unit>,
    private val _afterLast: RdCall<Unit, Unit>,
    private val _updateRow: RdCall<RdUpdateRowRequest, Unit>,
    private val _deleteRow: RdCall<RdDeleteRowRequest, Unit>,
    private val _insertRow: RdCall<RdInsertRowRequest, Unit>,
    private val _refreshRow: RdSignal<Unit>,
    private val _close: RdSignal<Unit>,
    private val _setFetchSize: RdSignal<Int>,
    private val _setFetchDirection: RdSignal<Int>,
    private val _fetchWindow: RdProperty<RdFetchWindow?>,
    private val _metadata: RdOptionalProperty<Array<RdResultSetColumnMetadata>>
) : RdBindableBase() {
    /**
     * The public members are read-only views typed as interfaces over the private backing fields,
     * so callers can fire, call or observe them but cannot replace them.
     */
    val next: ISignal<Unit> get() = _next
    val previous: ISignal<Unit> get() = _previous
    val first: ISignal<Unit> get() = _first
    val last: ISignal<Unit> get() = _last
    val relative: ISignal<Int> get() = _relative
    val absolute: ISignal<Int> get() = _absolute
    val beforeFirst: IRdCall<Unit, Unit> get() = _beforeFirst
    val afterLast: IRdCall<Unit, Unit> get() = _afterLast
    val updateRow: IRdCall<RdUpdateRowRequest, Unit> get() = _updateRow
    val deleteRow: IRdCall<RdDeleteRowRequest, Unit> get() = _deleteRow
    val insertRow: IRdCall<RdInsertRowRequest, Unit> get() = _insertRow
    val refreshRow: ISignal<Unit> get() = _refreshRow
    val close: ISignal<Unit> get() = _close
    val setFetchSize: ISignal<Int> get() = _setFetchSize
    val setFetchDirection: ISignal<Int> get() = _setFetchDirection
    /**
     * fetchWindow is exposed as a mutable IProperty, so callers can set it, including back to
     * null. The no-arg constructor starts it at null.
     */
    val fetchWindow: IProperty<RdFetchWindow?> get() = _fetchWindow
    /**
     * metadata is exposed only as an IOptPropertyView, so through this member callers can observe
     * it but not set it. It starts with no value until one is set on the private field.
     */
    val metadata: IOptPropertyView<Array<RdResultSetColumnMetadata>> get() = _metadata
    
    //constructor
    constructor() : this(
        RdSignal<Unit>(FrameworkMarshallers.Void),
        RdSignal<Unit>(FrameworkMarshallers.Void),
        RdSignal<Unit>(FrameworkMarshallers.Void),
        RdSignal<Unit>(FrameworkMarshallers.Void),
        RdSignal<Int>(FrameworkMarshallers.Int),
        RdSignal<Int>(FrameworkMarshallers.Int),
        RdCall<Unit, Unit>(FrameworkMarshallers.Void, FrameworkMarshallers.Void),
        RdCall<Unit, Unit>(FrameworkMarshallers.Void, FrameworkMarshallers.Void),
        RdCall<RdUpdateRowRequest, Unit>(RdUpdateRowRequest, FrameworkMarshallers.Void),
        RdCall<RdDeleteRowRequest, Unit>(RdDeleteRowRequest, FrameworkMarshallers.Void),
        RdCall<RdInsertRowRequest, Unit>(RdInsertRowRequest, FrameworkMarshallers.Void),
        RdSignal<Unit>(FrameworkMarshallers.Void),
        RdSignal<Unit>(FrameworkMarshallers.Void),
        RdSignal<Int>(FrameworkMarshallers.Int),
        RdSignal<Int>(FrameworkMarshallers.Int),
        RdProperty<RdFetchWindow?>(null, __RdFetchWindowNullableSerializer),
        RdOptionalProperty<Array<RdResultSetColumnMetadata>>(__RdResultSetColumnMetadataArraySerializer)
    )
    
    init {
        // This is set in init, before the model can be bound, and only on the array-valued
        // metadata property.
        _metadata.optimizeNested = true
        // Each pair names a child under this model. Registering it here is what ties the child's
        // binding to this model's binding, so a member left out of this list would not be bound.
        bindableChildren.add("next" to _next)
        bindableChildren.add("previous" to _previous)
        bindableChildren.add("first" to _first)
        bindableChildren.add("last" to _last)
        bindableChildren.add("relative" to _relative)
        bindableChildren.add("absolute" to _absolute)
        bindableChildren.add("beforeFirst" to _beforeFirst)
        bindableChildren.add("afterLast" to _afterLast)
        bindableChildren.add("updateRow" to _updateRow)
        bindableChildren.add("deleteRow" to _deleteRow)
        bindableChildren.add("insertRow" to _insertRow)
        bindableChildren.add("refreshRow" to _refreshRow)
        bindableChildren.add("close" to _close)
        bindableChildren.add("setFetchSize" to _setFetchSize)
        bindableChildren.add("setFetchDirection" to _setFetchDirection)
        bindableChildren.add("fetchWindow" to _fetchWindow)
        bindableChildren.add("metadata" to _metadata)
    }
    
    //companion
    
    companion object : IMarshaller<RdResultSet> {
        /**
         * _type tells the rd serialization machinery which class this marshaller reads and writes.
         */
        override val _type: KClass<RdResultSet> = RdResultSet::class
        
        /**
         * The model's RdId comes first and is reattached with withId after construction. The
         * members then follow in exactly the order that write emits them, and each uses the same
         * marshaller it was created with.
         */
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdResultSet  {
            val _id = RdId.read(buffer)
            val _next = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _previous = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _first = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _last = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _relative = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _absolute = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _beforeFirst = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
            val _afterLast = RdCall.read(ctx, buffer, FrameworkMarshallers.Void, FrameworkMarshallers.Void)
            val _updateRow = RdCall.read(ctx, buffer, RdUpdateRowRequest, FrameworkMarshallers.Void)
            val _deleteRow = RdCall.read(ctx, buffer, RdDeleteRowRequest, FrameworkMarshallers.Void)
            val _insertRow = RdCall.read(ctx, buffer, RdInsertRowRequest, FrameworkMarshallers.Void)
            val _refreshRow = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _close = RdSignal.read(ctx, buffer, FrameworkMarshallers.Void)
            val _setFetchSize = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            val _setFetchDirection = RdSignal.read(ctx, buffer, FrameworkMarshallers.Int)
            // The nullable wrapper lets a null fetch window cross the wire as well as a real
            // RdFetchWindow.
            val _fetchWindow = RdProperty.read(ctx, buffer, __RdFetchWindowNullableSerializer)
            val _metadata = RdOptionalProperty.read(ctx, buffer, __RdResultSetColumnMetadataArraySerializer)
            return RdResultSet(_next, _previous, _first, _last, _relative, _absolute, _beforeFirst, _afterLast, _updateRow, _deleteRow, _insertRow, _refreshRow, _close, _setFetchSize, _setFetchDirection, _fetchWindow, _metadata).withId(_id)
        }
        
        /**
         * The id is written first, then the members in constructor order. If any two lines here or
         * in read fall out of step, every later field is decoded with the wrong serializer.
         */
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdResultSet)  {
            value.rdid.write(buffer)
            RdSignal.write(ctx, buffer, value._next)
            RdSignal.write(ctx, buffer, value._previous)
            RdSignal.write(ctx, buffer, value._first)
            RdSignal.write(ctx, buffer, value._last)
            RdSignal.write(ctx, buffer, value._relative)
            RdSignal.write(ctx, buffer, value._absolute)
            RdCall.write(ctx, buffer, value._beforeFirst)
            RdCall.write(ctx, buffer, value._afterLast)
            RdCall.write(ctx, buffer, value._updateRow)
            RdCall.write(ctx, buffer, value._deleteRow)
            RdCall.write(ctx, buffer, value._insertRow)
            RdSignal.write(ctx, buffer, value._refreshRow)
            RdSignal.write(ctx, buffer, value._close)
            RdSignal.write(ctx, buffer, value._setFetchSize)
            RdSignal.write(ctx, buffer, value._setFetchDirection)
            RdProperty.write(ctx, buffer, value._fetchWindow)
            RdOptionalProperty.write(ctx, buffer, value._metadata)
        }
        
        /**
         * The nullable wrapper is built once and shared by the no-arg constructor, read and write,
         * so both sides encode a null fetch window the same way.
         */
        private val __RdFetchWindowNullableSerializer = RdFetchWindow.nullable()
        /**
         * The array serializer writes the element count first and then each column record. It is
         * shared by the metadata property in the no-arg constructor and in read.
         */
        private val __RdResultSetColumnMetadataArraySerializer = object : ISerializer<Array<RdResultSetColumnMetadata>> {
            override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): Array<RdResultSetColumnMetadata> {
                // The element count comes first, followed by that many column records.
                val len = buffer.readInt()
                // A negative count stops the read before any array is allocated; for example, -3
                // raises this exception. A count of 0 passes and yields an empty array.
                if (len < 0) throw NullPointerException("Length of array is negative: $len")
                // The initializer runs once for each index from 0 to len-1 in order, so the column
                // records are read sequentially from the buffer. For len 2 this makes two
                // RdResultSetColumnMetadata.read calls.
                return Array<RdResultSetColumnMetadata>(len) {RdResultSetColumnMetadata.read(ctx, buffer)}
            }
            
            override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: Array<RdResultSetColumnMetadata>)  {
                // writeArray writes the element count and then calls the lambda once per element
                // in array order, which matches the layout that read expects.
                buffer.writeArray(value) {_v -> RdResultSetColumnMetadata.write(ctx, buffer, _v)}
            }
            
        }
        
    }
    
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        // print opens a labelled block, then prints each member on its own indented line in
        // constructor order. The lines inside indent call the printer's own print and println, and
        // the closing parenthesis goes on the outer level.
        printer.println("RdResultSet (")
        printer.indent {
            print("next = "); _next.print(printer); println()
            print("previous = "); _previous.print(printer); println()
            print("first = "); _first.print(printer); println()
            print("last = "); _last.print(printer); println()
            print("relative = "); _relative.print(printer); println()
            print("absolute = "); _absolute.print(printer); println()
            print("beforeFirst = "); _beforeFirst.print(printer); println()
            print("afterLast = "); _afterLast.print(printer); println()
            print("updateRow = "); _updateRow.print(printer); println()
            print("deleteRow = "); _deleteRow.print(printer); println()
            print("insertRow = "); _insertRow.print(printer); println()
            print("refreshRow = "); _refreshRow.print(printer); println()
            print("close = "); _close.print(printer); println()
            print("setFetchSize = "); _setFetchSize.print(printer); println()
            print("setFetchDirection = "); _setFetchDirection.print(printer); println()
            print("fetchWindow = "); _fetchWindow.print(printer); println()
            print("metadata = "); _metadata.print(printer); println()
        }
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): RdResultSet   {
        // deepClone builds a fresh model from polymorphic deep clones of every member, in
        // constructor order, and init then registers the clones as children again. Unlike read, it
        // does not call withId, so the copy does not take this model's RdId.
        return RdResultSet(
            _next.deepClonePolymorphic(),
            _previous.deepClonePolymorphic(),
            _first.deepClonePolymorphic(),
            _last.deepClonePolymorphic(),
            _relative.deepClonePolymorphic(),
            _absolute.deepClonePolymorphic(),
            _beforeFirst.deepClonePolymorphic(),
            _afterLast.deepClonePolymorphic(),
            _updateRow.deepClonePolymorphic(),
            _deleteRow.deepClonePolymorphic(),
            _insertRow.deepClonePolymorphic(),
            _refreshRow.deepClonePolymorphic(),
            _close.deepClonePolymorphic(),
            _setFetchSize.deepClonePolymorphic(),
            _setFetchDirection.deepClonePolymorphic(),
            _fetchWindow.deepClonePolymorphic(),
            _metadata.deepClonePolymorphic()
        )
    }
}
