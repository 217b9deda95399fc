/*
 * Presents the column metadata carried by a remote RdResultSet through the JDBC ResultSetMetaData
 * interface. Every per-column method goes through getColumn, which reads the current value of the
 * result set's metadata property and maps the 1-based JDBC index onto it, then returns one field
 * either as is or with a default in place of null. The two type queries pass the column's native
 * sqlType through the injected translators to produce a JDBC type code and a Java class name.
 */
package com.jetbrains.jdbc.base.resultsets

import com.jetbrains.jdbc.base.models.RdResultSet
import com.jetbrains.jdbc.base.models.RdResultSetColumnMetadata
import com.jetbrains.jdbc.base.utils.translators.IJdbcToJavaTypeTranslator
import com.jetbrains.jdbc.base.utils.translators.IJdbcToNativeTypeTranslator
import com.jetbrains.rd.util.reactive.valueOrThrow

import java.sql.ResultSetMetaData
import java.sql.SQLException

class ProtocolResultSetMetaData(private val remoteResultSet : RdResultSet,
                                private val nativeTypeTranslator: IJdbcToNativeTypeTranslator,
                                private val javaTypeTranslator: IJdbcToJavaTypeTranslator) : ResultSetMetaData {
    /**
     * A null class yields null rather than an error; for a class this object is not an instance
     * of, cast fails and the ClassCastException message is rethrown as an SQLException.
     */
    override fun <T : Any?> unwrap(iface: Class<T>?): T? {
        if (iface == null) return null
        try {
            return iface.cast(this)
        } catch (ex: ClassCastException) {
            throw SQLException(ex.message);
        }
    }

    /**
     * True only when this object is an instance of iface, for example ResultSetMetaData itself; a
     * null class gives false.
     */
    override fun isWrapperFor(iface: Class<*>?): Boolean {
        return iface?.isInstance(this) ?: false
    }

    /**
     * The count is the size of the metadata collection, which is also the highest valid column
     * index.
     */
    override fun getColumnCount(): Int {
        return remoteResultSet.metadata.valueOrThrow.size
    }

    override fun isAutoIncrement(columnIndex: Int): Boolean {
        return getColumn(columnIndex).isAutoIncrement
    }

    override fun isCaseSensitive(columnIndex: Int): Boolean {
        return getColumn(columnIndex).isCaseSensitive
    }

    override fun isSearchable(columnIndex: Int): Boolean {
        return getColumn(columnIndex).isSearchable
    }

    override fun isCurrency(columnIndex: Int): Boolean {
        return getColumn(columnIndex).isCurrency
    }

    override fun isNullable(columnIndex: Int): Int {
        // Only columnNullable or columnNoNulls can come back, never columnNullableUnknown, because
        // the remote flag is a non-null Boolean.
        return if(getColumn(columnIndex).isNullable) ResultSetMetaData.columnNullable else ResultSetMetaData.columnNoNulls;
    }

    override fun isSigned(columnIndex: Int): Boolean {
        return getColumn(columnIndex).isSigned
    }

    override fun getColumnDisplaySize(columnIndex: Int): Int {
        return getColumn(columnIndex).displaySize
    }

    override fun getColumnLabel(columnIndex: Int): String? {
        return getColumn(columnIndex).label
    }

    override fun getColumnName(columnIndex: Int): String {
        return getColumn(columnIndex).name
    }

    override fun getSchemaName(columnIndex: Int): String {
        // A missing schema name becomes an empty string; the table and catalog getters do the
        // same, and missing precision and scale become 0.
        return getColumn(columnIndex).schema ?: ""
    }

    override fun getPrecision(columnIndex: Int): Int {
        return getColumn(columnIndex).precision ?: 0
    }

    override fun getScale(columnIndex: Int): Int {
        return getColumn(columnIndex).scale ?: 0
    }

    override fun getTableName(columnIndex: Int): String {
        return getColumn(columnIndex).table ?: ""
    }

    override fun getCatalogName(columnIndex: Int): String {
        return getColumn(columnIndex).catalog ?: ""
    }

    /**
     * The native type is first translated to a JDBC type, and that type's vendorTypeNumber is
     * returned as the int type code.
     */
    override fun getColumnType(columnIndex: Int): Int {
        return nativeTypeTranslator.fromNativeToJdbc(getColumn(columnIndex).sqlType).vendorTypeNumber
    }

    override fun getColumnTypeName(columnIndex: Int): String {
        return getColumn(columnIndex).typeName
    }

    override fun isReadOnly(columnIndex: Int): Boolean {
        return getColumn(columnIndex).isReadonly
    }

    override fun isWritable(columnIndex: Int): Boolean {
        return getColumn(columnIndex).isWritable
    }

    override fun isDefinitelyWritable(columnIndex: Int): Boolean {
        return getColumn(columnIndex).isDefinitelyWritable
    }

    /**
     * Uses the same native sqlType as getColumnType but asks the Java translator for a class name.
     */
    override fun getColumnClassName(columnIndex: Int): String {
        return javaTypeTranslator.fromNativeToJava(getColumn(columnIndex).sqlType)
    }
    
    /**
     * JDBC column indexes start at 1, so index 1 reads element 0; no range check happens here, so
     * an index of 0 or above getColumnCount() fails in the indexing itself.
     */
    private fun getColumn(columnIndex : Int) : RdResultSetColumnMetadata {
        return remoteResultSet.metadata.valueOrThrow[columnIndex - 1]
    }
}
