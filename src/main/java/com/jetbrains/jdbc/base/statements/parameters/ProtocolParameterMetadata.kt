/*
 * Answers JDBC parameter metadata queries by looking each parameter up in StatementParameters and
 * reading its stored metadata. Native type codes are turned into JDBC type numbers and Java class
 * names through the two injected translators.
 */
package com.jetbrains.jdbc.base.statements.parameters

import com.jetbrains.jdbc.base.models.RdStatementParameterMetadata
import com.jetbrains.jdbc.base.utils.translators.IJdbcToJavaTypeTranslator
import com.jetbrains.jdbc.base.utils.translators.IJdbcToNativeTypeTranslator

import java.sql.ParameterMetaData
import java.sql.SQLException

open class ProtocolParameterMetadata(private val parameters: StatementParameters,
                                     private val nativeTypeTranslator: IJdbcToNativeTypeTranslator,
                                     private val javaTypeTranslator: IJdbcToJavaTypeTranslator) : ParameterMetaData {
    /**
     * A null interface yields null; otherwise the cast is tried on this object, and a
     * ClassCastException is rethrown as SQLException carrying only its message.
     */
    override fun <T> unwrap(iface: Class<T>?): T? {
        if (iface == null) {
            return null
        }
        try {
            return iface.cast(this)
        } catch (e: ClassCastException) {
            throw SQLException(e.message)
        }
    }


    override fun isWrapperFor(iface: Class<*>?): Boolean {
        // A null interface gives false instead of throwing.
        return iface?.isInstance(this) ?: false
    }


    override fun getParameterCount(): Int {
        return parameters.count
    }


    override fun isNullable(param: Int): Int {
        return getMetadata(param).isNullable
    }


    override fun isSigned(param: Int): Boolean {
        return getMetadata(param).isSigned
    }


    override fun getPrecision(param: Int): Int {
        return getMetadata(param).precision
    }


    override fun getScale(param: Int): Int {
        return getMetadata(param).scale
    }


    /**
     * The stored type is a native code, so it is first mapped to a JDBC type whose
     * vendorTypeNumber is returned.
     */
    override fun getParameterType(param: Int): Int {
        return nativeTypeTranslator.fromNativeToJdbc(getMetadata(param).type).vendorTypeNumber
    }


    override fun getParameterTypeName(param: Int): String? {
        return getMetadata(param).typeName
    }


    /**
     * The class name is derived from the same native type code through the Java translator.
     */
    override fun getParameterClassName(param: Int): String {
        return javaTypeTranslator.fromNativeToJava(getMetadata(param).type)
    }


    override fun getParameterMode(param: Int): Int {
        return getMetadata(param).mode
    }


    /**
     * Every per-parameter getter goes through here, so index checking is whatever
     * StatementParameters.getParameter does.
     */
    private fun getMetadata(param: Int): RdStatementParameterMetadata {
        return this.parameters.getParameter(param).metadata
    }
}
