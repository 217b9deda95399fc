package com.jetbrains.jdbc.sqlserver.parsing

import com.jetbrains.jdbc.base.models.RdFullyQualifiedName

/**
 * Outcome of a call parser. Only a successful parse carries the native SQL, the procedure name and
 * whether the call has return-value syntax (`? =`).
 */
class ParseResult(
  val isSuccessful: Boolean,
  val nativeSql: String? = null,
  val procedureName: RdFullyQualifiedName? = null,
  val hasReturnValueSyntax: Boolean? = null
)
