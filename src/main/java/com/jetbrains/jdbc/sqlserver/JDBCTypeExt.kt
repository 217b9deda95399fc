package com.jetbrains.jdbc.sqlserver

import java.sql.SQLType

/**
 * Native types that have no code in java.sql.Types. Each number differs from every standard code.
 */
enum class JDBCTypeExt(private val typeNumber: Int) : SQLType {
  DateTimeOffset(-155);

  override fun getName(): String {
    return this.name
  }

  override fun getVendor(): String {
    return "MS SQL Server"
  }

  override fun getVendorTypeNumber(): Int {
    return typeNumber
  }
}
