/*
 * Models one statement parameter as a bindable rd node with an integer id and two nullable
 * signals. One signal carries an out-parameter type code and the other an RdSetValueRequest for
 * the input value. The companion marshaller writes the node's RdId, the id and both signals, and
 * reads them back in that same order, restoring the RdId through withId. Both signals are
 * registered as bindable children at construction, so binding the parameter also binds them. New
 * parameters come from the public id-only constructor, which creates fresh signals, while the
 * private constructor serves read and deepClone.
 */
package com.jetbrains.jdbc.base.models

import com.jetbrains.rd.framework.AbstractBuffer
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IMarshaller
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.nullable
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdSignal
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.string.PrettyPrinter
import com.jetbrains.rd.util.string.print
import kotlin.reflect.KClass

@Suppress("EXPERIMENTAL_API_USAGE","EXPERIMENTAL_UNSIGNED_LITERALS","PackageDirectoryMismatch","UnusedImport","unused","LocalVariableName","CanBeVal","PropertyName","EnumEntryName","ClassName","ObjectPropertyName","UnnecessaryVariable","SpellCheckingInspection")
class RdStatementParameter private constructor(
    val id: Int,
    private val _setOutParameterType: RdSignal<Int?>,
    private val _setInputValue: RdSignal<RdSetValueRequest?>
) : RdBindableBase() {
    companion object : IMarshaller<RdStatementParameter> {
        override val _type: KClass<RdStatementParameter> = RdStatementParameter::class
        
        @Suppress("UNCHECKED_CAST")
        override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): RdStatementParameter  {
            // The RdId comes first because write emits rdid before anything else, and every later
            // read must mirror write's order or the fields would shift.
            val _id = RdId.read(buffer)
            val id = buffer.readInt()
            val _setOutParameterType = RdSignal.read(ctx, buffer, __IntNullableSerializer)
            val _setInputValue = RdSignal.read(ctx, buffer, __RdSetValueRequestNullableSerializer)
            // withId attaches the RdId that was read, so the rebuilt parameter keeps the identity
            // it had when it was written.
            return RdStatementParameter(id, _setOutParameterType, _setInputValue).withId(_id)
        }
        
        override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: RdStatementParameter)  {
            value.rdid.write(buffer)
            buffer.writeInt(value.id)
            RdSignal.write(ctx, buffer, value._setOutParameterType)
            RdSignal.write(ctx, buffer, value._setInputValue)
        }
        
        /**
         * These are null-tolerant serializers shared by every signal this companion creates. The
         * input value goes through AbstractPolymorphic so that the concrete RdSetValueRequest
         * subtype can be serialized.
         */
        private val __IntNullableSerializer = FrameworkMarshallers.Int.nullable()
        private val __RdSetValueRequestNullableSerializer = AbstractPolymorphic(RdSetValueRequest).nullable()
    }
    //fields
    val setOutParameterType: ISignal<Int?> get() = _setOutParameterType
    /**
     * The public properties expose only the ISignal interface, so the backing RdSignal instances
     * stay private to this class.
     */
    val setInputValue: ISignal<RdSetValueRequest?> get() = _setInputValue
    //initializer
    init {
        // Registering both signals under these names makes them children of this node, so their
        // binding follows the parameter's own.
        bindableChildren.add("setOutParameterType" to _setOutParameterType)
        bindableChildren.add("setInputValue" to _setInputValue)
    }
    
    //secondary constructor
    constructor(id: Int) : this(
        id,
        RdSignal<Int?>(__IntNullableSerializer),
        RdSignal<RdSetValueRequest?>(__RdSetValueRequestNullableSerializer)
    )
    
    //pretty print
    override fun print(printer: PrettyPrinter)  {
        printer.println("RdStatementParameter (")
        printer.indent {
            print("id = "); id.print(printer); println()
            print("setOutParameterType = "); _setOutParameterType.print(printer); println()
            print("setInputValue = "); _setInputValue.print(printer); println()
        }
        printer.print(")")
    }
    //deepClone
    override fun deepClone(): RdStatementParameter   {
        // The copy gets deep-cloned signals and the same id, but unlike read no withId is applied,
        // so it does not take this instance's rdid.
        return RdStatementParameter(
            id,
            _setOutParameterType.deepClonePolymorphic(),
            _setInputValue.deepClonePolymorphic()
        )
    }
}
