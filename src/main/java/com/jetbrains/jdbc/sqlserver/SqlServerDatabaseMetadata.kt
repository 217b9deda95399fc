/*
 * Answers java.sql.DatabaseMetaData questions for one SQL Server connection. Each catalog method
 * packs its arguments into a request model and hands it, together with the matching remote call,
 * to the private query helper. That helper runs the call through executeQuery under the lifetime
 * of lifetimeDefinition and passes the returned RdResultSetInitialState to the JdbcFactory, with
 * null as the last argument, to build the ResultSet. getURL, getUserName and getMaxConnections
 * make a remote call on every invocation, the version numbers are plain fields of the remote
 * metadata, and every other answer is a constant or comes from the Connection.
 */
package com.jetbrains.jdbc.sqlserver

import com.jetbrains.jdbc.base.factories.jdbc.JdbcFactory
import com.jetbrains.jdbc.base.models.JdbcModel
import com.jetbrains.jdbc.base.models.RdDatabaseMetadata
import com.jetbrains.jdbc.base.models.RdGetAttributesRequest
import com.jetbrains.jdbc.base.models.RdGetBestRowIdentifierRequest
import com.jetbrains.jdbc.base.models.RdGetColumnPrivilegesRequest
import com.jetbrains.jdbc.base.models.RdGetColumnsRequest
import com.jetbrains.jdbc.base.models.RdGetCrossReferenceRequest
import com.jetbrains.jdbc.base.models.RdGetFunctionColumnsRequest
import com.jetbrains.jdbc.base.models.RdGetFunctionsRequest
import com.jetbrains.jdbc.base.models.RdGetIndexInfoRequest
import com.jetbrains.jdbc.base.models.RdGetKeysRequest
import com.jetbrains.jdbc.base.models.RdGetProcedureColumnsRequest
import com.jetbrains.jdbc.base.models.RdGetProceduresRequest
import com.jetbrains.jdbc.base.models.RdGetPseudoColumnsRequest
import com.jetbrains.jdbc.base.models.RdGetSchemasRequest
import com.jetbrains.jdbc.base.models.RdGetSuperTablesRequest
import com.jetbrains.jdbc.base.models.RdGetSuperTypesRequest
import com.jetbrains.jdbc.base.models.RdGetTablePrivilegesRequest
import com.jetbrains.jdbc.base.models.RdGetTablesRequest
import com.jetbrains.jdbc.base.models.RdGetUDTsRequest
import com.jetbrains.jdbc.base.models.RdGetVersionColumnsRequest
import com.jetbrains.jdbc.base.models.RdResultSetInitialState
import com.jetbrains.jdbc.base.utils.protocol.executeQuery
import com.jetbrains.jdbc.base.utils.protocol.getMaxConnections
import com.jetbrains.jdbc.base.utils.protocol.getUrl
import com.jetbrains.jdbc.base.utils.protocol.getUsername
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

import java.sql.Connection
import java.sql.DatabaseMetaData
import java.sql.ResultSet
import java.sql.RowIdLifetime
import java.sql.SQLException

/**
 * DatabaseMetaData of one connection. Result-set answers and the URL, user name and connection
 * limit come from the remote metadata; the database version comes with the model; everything
 * else describes SQL Server and what this driver does.
 */
class SqlServerDatabaseMetadata(
    private val lifetimeDefinition: LifetimeDefinition,
    private val connection: Connection,
    private val rdDatabaseMetadata: RdDatabaseMetadata,
    private val jdbcModel: JdbcModel,
    private val jdbcFactory: JdbcFactory
) : DatabaseMetaData {

    /**
     * A null class gives null instead of an error. Otherwise Class.cast returns this object when
     * it implements iface, for example DatabaseMetaData or Object. A failed cast, for example to
     * String, becomes an SQLException that carries only the ClassCastException message.
     */
    override fun <T> unwrap(iface: Class<T>?): T? {
        if (iface == null) return null
        try {
            return iface.cast(this)
        } catch (e: ClassCastException) {
            throw SQLException(e.message)
        }
    }

    /**
     * Agrees with unwrap: the answer is true exactly when this object is an instance of iface, and
     * false for null. No wrapped delegate is consulted.
     */
    override fun isWrapperFor(iface: Class<*>?): Boolean = iface?.isInstance(this) ?: false

    /**
     * Returns the Connection passed to the constructor. isReadOnly and getResultSetHoldability
     * below read that connection's current settings.
     */
    override fun getConnection(): Connection = connection

    //region remote answers
    override fun getURL(): String = rdDatabaseMetadata.getUrl(lifetimeDefinition.lifetime)

    /**
     * Like getURL, this goes through a remote call under the metadata lifetime on every
     * invocation; nothing is cached on this side.
     */
    override fun getUserName(): String = rdDatabaseMetadata.getUsername(lifetimeDefinition.lifetime)

    /**
     * Fetched remotely on each call, like the user name.
     */
    override fun getMaxConnections(): Int = rdDatabaseMetadata.getMaxConnections(lifetimeDefinition.lifetime)

    /**
     * No remote call is made here: the product version and the major and minor numbers below are
     * fields already present in the RdDatabaseMetadata model.
     */
    override fun getDatabaseProductVersion(): String = rdDatabaseMetadata.databaseProductVersion

    override fun getDatabaseMajorVersion(): Int = rdDatabaseMetadata.databaseMajorVersion

    override fun getDatabaseMinorVersion(): Int = rdDatabaseMetadata.databaseMinorVersion

    /**
     * A null catalog or null patterns go into the request unchanged. This side does no pattern
     * matching or escaping, so whatever they mean is decided on the remote side.
     */
    override fun getProcedures(catalog: String?, schemaPattern: String?, procedureNamePattern: String?): ResultSet =
        query(RdGetProceduresRequest(catalog, schemaPattern, procedureNamePattern), rdDatabaseMetadata.getProcedures)

    override fun getProcedureColumns(
        catalog: String?,
        schemaPattern: String?,
        procedureNamePattern: String?,
        columnNamePattern: String?
    ): ResultSet = query(
        RdGetProcedureColumnsRequest(catalog, schemaPattern, procedureNamePattern, columnNamePattern),
        rdDatabaseMetadata.getProcedureColumns
    )

    /**
     * types is an Array<out String>, so arrayOf(*it) copies it into a new Array<String> for the
     * request. A null types value stays null and is sent as null.
     */
    override fun getTables(catalog: String?, schemaPattern: String?, tableNamePattern: String?, types: Array<out String>?): ResultSet =
        query(RdGetTablesRequest(catalog, schemaPattern, tableNamePattern, types?.let { arrayOf(*it) }), rdDatabaseMetadata.getTables)

    /**
     * Same as getSchemas(null, null), with no catalog and no schema pattern.
     */
    override fun getSchemas(): ResultSet = getSchemas(null, null)

    override fun getSchemas(catalog: String?, schemaPattern: String?): ResultSet =
        query(RdGetSchemasRequest(catalog, schemaPattern), rdDatabaseMetadata.getSchemas)

    /**
     * A call without arguments passes Unit as its request, because query needs a request value of
     * the call's input type.
     */
    override fun getCatalogs(): ResultSet = query(Unit, rdDatabaseMetadata.getCatalogs)

    override fun getTableTypes(): ResultSet = query(Unit, rdDatabaseMetadata.getTableTypes)

    override fun getColumns(catalog: String?, schemaPattern: String?, tableNamePattern: String?, columnNamePattern: String?): ResultSet =
        query(RdGetColumnsRequest(catalog, schemaPattern, tableNamePattern, columnNamePattern), rdDatabaseMetadata.getColumns)

    override fun getColumnPrivileges(catalog: String?, schema: String?, table: String?, columnNamePattern: String?): ResultSet =
        query(RdGetColumnPrivilegesRequest(catalog, schema, table, columnNamePattern), rdDatabaseMetadata.getColumnPrivileges)

    override fun getTablePrivileges(catalog: String?, schemaPattern: String?, tableNamePattern: String?): ResultSet =
        query(RdGetTablePrivilegesRequest(catalog, schemaPattern, tableNamePattern), rdDatabaseMetadata.getTablePrivileges)

    override fun getBestRowIdentifier(catalog: String?, schema: String?, table: String?, scope: Int, nullable: Boolean): ResultSet =
        query(RdGetBestRowIdentifierRequest(catalog, schema, table, scope, nullable), rdDatabaseMetadata.getBestRowIdentifier)

    override fun getVersionColumns(catalog: String?, schema: String?, table: String?): ResultSet =
        query(RdGetVersionColumnsRequest(catalog, schema, table), rdDatabaseMetadata.getVersionColumns)

    /**
     * Primary, imported and exported keys share RdGetKeysRequest with the same three fields. Only
     * the remote call passed to query tells them apart, so pairing the wrong call would answer a
     * different question without any error.
     */
    override fun getPrimaryKeys(catalog: String?, schema: String?, table: String?): ResultSet =
        query(RdGetKeysRequest(catalog, schema, table), rdDatabaseMetadata.getPrimaryKeys)

    override fun getImportedKeys(catalog: String?, schema: String?, table: String?): ResultSet =
        query(RdGetKeysRequest(catalog, schema, table), rdDatabaseMetadata.getImportedKeys)

    override fun getExportedKeys(catalog: String?, schema: String?, table: String?): ResultSet =
        query(RdGetKeysRequest(catalog, schema, table), rdDatabaseMetadata.getExportedKeys)

    /**
     * The parent table fields come first and the foreign ones after, in the same order in the JDBC
     * signature and in the request constructor.
     */
    override fun getCrossReference(
        parentCatalog: String?,
        parentSchema: String?,
        parentTable: String?,
        foreignCatalog: String?,
        foreignSchema: String?,
        foreignTable: String?
    ): ResultSet = query(
        RdGetCrossReferenceRequest(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable),
        rdDatabaseMetadata.getCrossReference
    )

    override fun getTypeInfo(): ResultSet = query(Unit, rdDatabaseMetadata.getTypeInfo)

    /**
     * unique and approximate are passed through as given and are not checked on this side.
     */
    override fun getIndexInfo(catalog: String?, schema: String?, table: String?, unique: Boolean, approximate: Boolean): ResultSet =
        query(RdGetIndexInfoRequest(catalog, schema, table, unique, approximate), rdDatabaseMetadata.getIndexInfo)

    /**
     * types goes into the request as given, unlike the string array that getTables copies; an
     * IntArray needs no variance conversion.
     */
    override fun getUDTs(catalog: String?, schemaPattern: String?, typeNamePattern: String?, types: IntArray?): ResultSet =
        query(RdGetUDTsRequest(catalog, schemaPattern, typeNamePattern, types), rdDatabaseMetadata.getUDTs)

    override fun getSuperTypes(catalog: String?, schemaPattern: String?, typeNamePattern: String?): ResultSet =
        query(RdGetSuperTypesRequest(catalog, schemaPattern, typeNamePattern), rdDatabaseMetadata.getSuperTypes)

    override fun getSuperTables(catalog: String?, schemaPattern: String?, tableNamePattern: String?): ResultSet =
        query(RdGetSuperTablesRequest(catalog, schemaPattern, tableNamePattern), rdDatabaseMetadata.getSuperTables)

    override fun getAttributes(catalog: String?, schemaPattern: String?, typeNamePattern: String?, attributeNamePattern: String?): ResultSet =
        query(RdGetAttributesRequest(catalog, schemaPattern, typeNamePattern, attributeNamePattern), rdDatabaseMetadata.getAttributes)

    override fun getClientInfoProperties(): ResultSet = query(Unit, rdDatabaseMetadata.getClientInfoProperties)

    override fun getFunctions(catalog: String?, schemaPattern: String?, functionNamePattern: String?): ResultSet =
        query(RdGetFunctionsRequest(catalog, schemaPattern, functionNamePattern), rdDatabaseMetadata.getFunctions)

    override fun getFunctionColumns(
        catalog: String?,
        schemaPattern: String?,
        functionNamePattern: String?,
        columnNamePattern: String?
    ): ResultSet = query(
        RdGetFunctionColumnsRequest(catalog, schemaPattern, functionNamePattern, columnNamePattern),
        rdDatabaseMetadata.getFunctionColumns
    )

    override fun getPseudoColumns(catalog: String?, schemaPattern: String?, tableNamePattern: String?, columnNamePattern: String?): ResultSet =
        query(RdGetPseudoColumnsRequest(catalog, schemaPattern, tableNamePattern, columnNamePattern), rdDatabaseMetadata.getPseudoColumns)
    //endregion

    //region product and driver
    override fun getDatabaseProductName(): String = "Microsoft SQL Server"

    /**
     * Uses the simple name of the SqlServerDriver class, so renaming that class changes the
     * reported driver name.
     */
    override fun getDriverName(): String = SqlServerDriver::class.java.simpleName

    /**
     * Joins the two driver constants with a dot; for example, major 1 and minor 0 give "1.0". The
     * two getters below return the same numbers.
     */
    override fun getDriverVersion(): String = "${SqlServerDriver.MAJOR_VERSION}.${SqlServerDriver.MINOR_VERSION}"

    override fun getDriverMajorVersion(): Int = SqlServerDriver.MAJOR_VERSION

    override fun getDriverMinorVersion(): Int = SqlServerDriver.MINOR_VERSION

    /**
     * Together with the minor version below, this reports JDBC 4.2.
     */
    override fun getJDBCMajorVersion(): Int = 4

    override fun getJDBCMinorVersion(): Int = 2

    /**
     * Read from the connection on each call, so a later setReadOnly shows up here.
     */
    override fun isReadOnly(): Boolean = connection.isReadOnly

    override fun usesLocalFiles(): Boolean = false

    override fun usesLocalFilePerTable(): Boolean = false
    //endregion

    //region SQL dialect
    override fun getIdentifierQuoteString(): String = "\""

    /**
     * The keywords form one comma-separated list with no spaces after the commas. The entry WITHIN
     * GROUP contains a space, so a reader must split on commas only.
     */
    override fun getSQLKeywords(): String =
        "BACKUP,BREAK,BROWSE,BULK,CHECKPOINT,CLUSTERED,COMPUTE,CONTAINSTABLE,DATABASE,DBCC,DENY,DISK,DISTRIBUTED," +
        "DUMP,ERRLVL,EXIT,FILE,FILLFACTOR,FREETEXT,FREETEXTTABLE,HOLDLOCK,IDENTITY_INSERT,IDENTITYCOL,IF,KILL," +
        "LINENO,LOAD,MERGE,NOCHECK,NONCLUSTERED,OFF,OFFSETS,OPENDATASOURCE,OPENQUERY,OPENROWSET,OPENXML,OVER," +
        "PERCENT,PIVOT,PLAN,PRINT,PROC,RAISERROR,READTEXT,RECONFIGURE,REPLICATION,RESTORE,REVERT,ROWCOUNT," +
        "ROWGUIDCOL,RULE,SAVE,SECURITYAUDIT,SEMANTICKEYPHRASETABLE,SEMANTICSIMILARITYDETAILSTABLE," +
        "SEMANTICSIMILARITYTABLE,SETUSER,SHUTDOWN,STATISTICS,TEXTSIZE,TOP,TRAN,TRUNCATE,TRY_CONVERT,TSEQUAL," +
        "UNPIVOT,UPDATETEXT,USE,WAITFOR,WHILE,WITHIN GROUP,WRITETEXT"

    /**
     * These are JDBC escape function names, usable as {fn NAME(...)}, in a comma-separated list;
     * the string, system and date-time lists below use the same form.
     */
    override fun getNumericFunctions(): String =
        "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,MOD,PI,POWER,RADIANS,RAND,ROUND,SIGN," +
        "SIN,SQRT,TAN,TRUNCATE"

    override fun getStringFunctions(): String =
        "ASCII,CHAR,CONCAT,DIFFERENCE,INSERT,LCASE,LEFT,LENGTH,LOCATE,LTRIM,REPEAT,REPLACE,RIGHT,RTRIM,SOUNDEX," +
        "SPACE,SUBSTRING,UCASE"

    override fun getSystemFunctions(): String = "DATABASE,IFNULL,USER"

    override fun getTimeDateFunctions(): String =
        "CURDATE,CURTIME,DAYNAME,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,HOUR,MINUTE,MONTH,MONTHNAME,NOW,QUARTER,SECOND," +
        "TIMESTAMPADD,TIMESTAMPDIFF,WEEK,YEAR"

    /**
     * The Kotlin literal is a single backslash character. It goes before _ or % in patterns passed
     * to methods such as getTables, so that those characters match literally.
     */
    override fun getSearchStringEscape(): String = "\\"

    /**
     * A dollar sign followed by # is not a Kotlin string template, so the value is the three
     * characters $, # and @.
     */
    override fun getExtraNameCharacters(): String = "$#@"

    override fun getSchemaTerm(): String = "schema"

    override fun getProcedureTerm(): String = "stored procedure"

    /**
     * isCatalogAtStart is true and the separator is a dot, so a fully qualified name reads as
     * database.schema.table, with the catalog first.
     */
    override fun getCatalogTerm(): String = "database"

    override fun isCatalogAtStart(): Boolean = true

    override fun getCatalogSeparator(): String = "."

    /**
     * Unquoted and quoted identifiers get the same answers: they are not treated as
     * case-sensitive, but they are stored in the case written. In each group of four, only
     * storesMixedCase is true.
     */
    override fun supportsMixedCaseIdentifiers(): Boolean = false

    override fun storesUpperCaseIdentifiers(): Boolean = false

    override fun storesLowerCaseIdentifiers(): Boolean = false

    override fun storesMixedCaseIdentifiers(): Boolean = true

    override fun supportsMixedCaseQuotedIdentifiers(): Boolean = false

    override fun storesUpperCaseQuotedIdentifiers(): Boolean = false

    override fun storesLowerCaseQuotedIdentifiers(): Boolean = false

    override fun storesMixedCaseQuotedIdentifiers(): Boolean = true

    /**
     * Exactly one of the four NULL ordering answers is true. NULLs sort low, so they come first in
     * ascending order and last in descending order.
     */
    override fun nullsAreSortedHigh(): Boolean = false

    override fun nullsAreSortedLow(): Boolean = true

    override fun nullsAreSortedAtStart(): Boolean = false

    override fun nullsAreSortedAtEnd(): Boolean = false

    /**
     * Reports that joining NULL with a non-NULL value gives NULL.
     */
    override fun nullPlusNonNullIsNull(): Boolean = true
    //endregion

    //region features
    override fun allProceduresAreCallable(): Boolean = true

    override fun allTablesAreSelectable(): Boolean = true

    override fun supportsAlterTableWithAddColumn(): Boolean = true

    override fun supportsAlterTableWithDropColumn(): Boolean = true

    override fun supportsColumnAliasing(): Boolean = true

    override fun supportsConvert(): Boolean = true

    /**
     * Both arguments are ignored, so every pair of type codes is reported as convertible.
     */
    override fun supportsConvert(fromType: Int, toType: Int): Boolean = true

    override fun supportsTableCorrelationNames(): Boolean = true

    /**
     * Correlation names are supported and are not required to differ from the table name.
     */
    override fun supportsDifferentTableCorrelationNames(): Boolean = false

    override fun supportsExpressionsInOrderBy(): Boolean = true

    override fun supportsOrderByUnrelated(): Boolean = true

    override fun supportsGroupBy(): Boolean = true

    override fun supportsGroupByUnrelated(): Boolean = true

    override fun supportsGroupByBeyondSelect(): Boolean = true

    override fun supportsLikeEscapeClause(): Boolean = true

    override fun supportsMultipleResultSets(): Boolean = true

    override fun supportsMultipleTransactions(): Boolean = true

    override fun supportsNonNullableColumns(): Boolean = true

    /**
     * Of the ODBC grammar levels, minimum and core are claimed and extended is not. Of the ANSI-92
     * levels, only entry level is claimed.
     */
    override fun supportsMinimumSQLGrammar(): Boolean = true

    override fun supportsCoreSQLGrammar(): Boolean = true

    override fun supportsExtendedSQLGrammar(): Boolean = false

    override fun supportsANSI92EntryLevelSQL(): Boolean = true

    override fun supportsANSI92IntermediateSQL(): Boolean = false

    override fun supportsANSI92FullSQL(): Boolean = false

    override fun supportsIntegrityEnhancementFacility(): Boolean = true

    /**
     * General, full and limited outer joins are all reported as supported.
     */
    override fun supportsOuterJoins(): Boolean = true

    override fun supportsFullOuterJoins(): Boolean = true

    override fun supportsLimitedOuterJoins(): Boolean = true

    /**
     * Schema names are reported usable in all five contexts asked about, and the catalog answers
     * that follow repeat the same pattern.
     */
    override fun supportsSchemasInDataManipulation(): Boolean = true

    override fun supportsSchemasInProcedureCalls(): Boolean = true

    override fun supportsSchemasInTableDefinitions(): Boolean = true

    override fun supportsSchemasInIndexDefinitions(): Boolean = true

    override fun supportsSchemasInPrivilegeDefinitions(): Boolean = true

    override fun supportsCatalogsInDataManipulation(): Boolean = true

    override fun supportsCatalogsInProcedureCalls(): Boolean = true

    override fun supportsCatalogsInTableDefinitions(): Boolean = true

    override fun supportsCatalogsInIndexDefinitions(): Boolean = true

    override fun supportsCatalogsInPrivilegeDefinitions(): Boolean = true

    // Statements have no cursor names (setCursorName is not supported).
    override fun supportsPositionedDelete(): Boolean = false

    override fun supportsPositionedUpdate(): Boolean = false

    /**
     * SELECT FOR UPDATE is reported unsupported, in line with positioned update and delete.
     */
    override fun supportsSelectForUpdate(): Boolean = false

    override fun supportsStoredProcedures(): Boolean = true

    override fun supportsSubqueriesInComparisons(): Boolean = true

    override fun supportsSubqueriesInExists(): Boolean = true

    override fun supportsSubqueriesInIns(): Boolean = true

    override fun supportsSubqueriesInQuantifieds(): Boolean = true

    override fun supportsCorrelatedSubqueries(): Boolean = true

    override fun supportsUnion(): Boolean = true

    override fun supportsUnionAll(): Boolean = true

    /**
     * Open result sets are reported as not surviving a commit or rollback, while open statements
     * are reported as surviving both.
     */
    override fun supportsOpenCursorsAcrossCommit(): Boolean = false

    override fun supportsOpenCursorsAcrossRollback(): Boolean = false

    override fun supportsOpenStatementsAcrossCommit(): Boolean = true

    override fun supportsOpenStatementsAcrossRollback(): Boolean = true

    // Plain statements run batches; prepared and callable statements do not.
    override fun supportsBatchUpdates(): Boolean = true

    override fun supportsSavepoints(): Boolean = true

    // Parameters can be looked up by name on callable statements.
    override fun supportsNamedParameters(): Boolean = true

    // getMoreResults(current) is not supported.
    override fun supportsMultipleOpenResults(): Boolean = false

    // The auto-generated-keys overloads are not supported.
    override fun supportsGetGeneratedKeys(): Boolean = false

    /**
     * Agrees with supportsGetGeneratedKeys being false.
     */
    override fun generatedKeyAlwaysReturned(): Boolean = false

    // Statements cannot be marked poolable.
    override fun supportsStatementPooling(): Boolean = false

    /**
     * Stored functions may be invoked through the call escape syntax.
     */
    override fun supportsStoredFunctionsUsingCallSyntax(): Boolean = true

    /**
     * An autocommit failure is not reported as closing all open result sets.
     */
    override fun autoCommitFailureClosesAllResultSets(): Boolean = false

    // LOBs are in-memory copies, so changing them never changes the database value.
    override fun locatorsUpdateCopy(): Boolean = true

    /**
     * Reports that the driver does not support the SQL ROWID type.
     */
    override fun getRowIdLifetime(): RowIdLifetime = RowIdLifetime.ROWID_UNSUPPORTED

    /**
     * SQLSTATE values in exceptions are declared to follow the SQL standard codes rather than the
     * X/Open ones.
     */
    override fun getSQLStateType(): Int = DatabaseMetaData.sqlStateSQL
    //endregion

    //region transactions and result sets
    override fun supportsTransactions(): Boolean = true

    /**
     * READ_COMMITTED is one of the four levels that supportsTransactionIsolationLevel accepts.
     * TRANSACTION_NONE is not among them and is reported unsupported.
     */
    override fun getDefaultTransactionIsolation(): Int = Connection.TRANSACTION_READ_COMMITTED

    // The same four levels that the connection accepts.
    override fun supportsTransactionIsolationLevel(level: Int): Boolean =
        level == Connection.TRANSACTION_READ_COMMITTED ||
        level == Connection.TRANSACTION_READ_UNCOMMITTED ||
        level == Connection.TRANSACTION_REPEATABLE_READ ||
        level == Connection.TRANSACTION_SERIALIZABLE

    /**
     * DDL and DML may both appear in a transaction. The next three answers agree with this: DML is
     * not the only kind allowed, and DDL neither commits the transaction nor is ignored.
     */
    override fun supportsDataDefinitionAndDataManipulationTransactions(): Boolean = true

    override fun supportsDataManipulationTransactionsOnly(): Boolean = false

    override fun dataDefinitionCausesTransactionCommit(): Boolean = false

    override fun dataDefinitionIgnoredInTransactions(): Boolean = false

    /**
     * All three JDBC result set types are accepted; any other int, for example 0, gives false.
     */
    override fun supportsResultSetType(type: Int): Boolean =
        type == ResultSet.TYPE_FORWARD_ONLY ||
        type == ResultSet.TYPE_SCROLL_INSENSITIVE ||
        type == ResultSet.TYPE_SCROLL_SENSITIVE

    /**
     * The type must pass supportsResultSetType and the concurrency must be one of the two JDBC
     * values, so all six valid combinations are true. (TYPE_FORWARD_ONLY, 0) gives false because
     * the concurrency is unknown, and (0, CONCUR_READ_ONLY) gives false because the type is
     * unknown.
     */
    override fun supportsResultSetConcurrency(type: Int, concurrency: Int): Boolean =
        supportsResultSetType(type) &&
        (concurrency == ResultSet.CONCUR_READ_ONLY || concurrency == ResultSet.CONCUR_UPDATABLE)

    /**
     * Both JDBC holdability values are accepted, and anything else is false.
     */
    override fun supportsResultSetHoldability(holdability: Int): Boolean =
        holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT || holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT

    /**
     * Returns the connection's current holdability rather than a constant, so it follows
     * Connection.setHoldability.
     */
    override fun getResultSetHoldability(): Int = connection.holdability

    /**
     * This answer and the next eight all ignore the type argument, so every result set type gets
     * the same reply. Only the cursor's own updates are visible, while updates, deletes and
     * inserts are all detected through rowUpdated, rowDeleted and rowInserted.
     */
    override fun ownUpdatesAreVisible(type: Int): Boolean = true

    override fun ownDeletesAreVisible(type: Int): Boolean = false

    override fun ownInsertsAreVisible(type: Int): Boolean = false

    override fun othersUpdatesAreVisible(type: Int): Boolean = false

    override fun othersDeletesAreVisible(type: Int): Boolean = false

    override fun othersInsertsAreVisible(type: Int): Boolean = false

    override fun updatesAreDetected(type: Int): Boolean = true

    override fun deletesAreDetected(type: Int): Boolean = true

    override fun insertsAreDetected(type: Int): Boolean = true
    //endregion

    //region limits (0 means no known limit)
    override fun getMaxBinaryLiteralLength(): Int = 0

    override fun getMaxCharLiteralLength(): Int = 0

    /**
     * Names are limited to 128, and the schema, procedure, catalog, table and user name limits
     * below use the same value.
     */
    override fun getMaxColumnNameLength(): Int = 128

    override fun getMaxColumnsInGroupBy(): Int = 0

    /**
     * An index may have up to 16 columns, while the 0 for GROUP BY and ORDER BY columns around it
     * reports no known limit.
     */
    override fun getMaxColumnsInIndex(): Int = 16

    override fun getMaxColumnsInOrderBy(): Int = 0

    /**
     * A SELECT list may hold up to 4096 columns, and a table up to 1024.
     */
    override fun getMaxColumnsInSelect(): Int = 4096

    override fun getMaxColumnsInTable(): Int = 1024

    /**
     * 0 fits with statements having no cursor names, as noted above the positioned-update answers.
     */
    override fun getMaxCursorNameLength(): Int = 0

    override fun getMaxIndexLength(): Int = 900

    override fun getMaxSchemaNameLength(): Int = 128

    override fun getMaxProcedureNameLength(): Int = 128

    override fun getMaxCatalogNameLength(): Int = 128

    /**
     * The row size limit is 8060, and doesMaxRowSizeIncludeBlobs below states that LOB columns are
     * not counted in it.
     */
    override fun getMaxRowSize(): Int = 8060

    override fun doesMaxRowSizeIncludeBlobs(): Boolean = false

    override fun getMaxStatementLength(): Int = 0

    /**
     * 0 reports no known limit on open statements.
     */
    override fun getMaxStatements(): Int = 0

    override fun getMaxTableNameLength(): Int = 128

    /**
     * At most 256 tables may appear in one SELECT.
     */
    override fun getMaxTablesInSelect(): Int = 256

    override fun getMaxUserNameLength(): Int = 128
    //endregion

    private fun <TRequest> query(request: TRequest, call: IRdCall<TRequest, RdResultSetInitialState>): ResultSet =
        jdbcFactory.createResultSet(
            lifetimeDefinition.lifetime,
            rdDatabaseMetadata.executeQuery(lifetimeDefinition.lifetime, request, call, jdbcModel),
            null
        )
}
