/*
 * Lists SQL Server column types as java.sql.SQLType constants, each with a fixed vendor type
 * number. A number is mapped back to its constant through a table that is built once when the
 * companion object initializes.
 */
package com.jetbrains.jdbc.sqlserver.converters

import java.sql.SQLType

/**
 * The numbers are not contiguous: 24 and 26 through 28 have no constant.
 */
enum class SqlServerType(private val typeNumber: Int) : SQLType {
  BigInt(0),
  Binary(1),
  Bit(2),
  Char(3),
  DateTime(4),
  Decimal(5),
  Float(6),
  Image(7),
  Int(8),
  Money(9),
  NChar(10),
  NText(11),
  NVarChar(12),
  Real(13),
  UniqueIdentifier(14),
  SmallDateTime(15),
  SmallInt(16),
  SmallMoney(17),
  Text(18),
  Timestamp(19),
  TinyInt(20),
  VarBinary(21),
  VarChar(22),
  Variant(23),
  Xml(25),
  Udt(29),
  Structured(30),
  Date(31),
  Time(32),
  DateTime2(33),
  DateTimeOffset(34);


  override fun getName(): String {
    return this.name
  }

  override fun getVendor(): String {
    return "MS SQL Server"
  }

  override fun getVendorTypeNumber(): kotlin.Int {
    return typeNumber
  }

  companion object {
    private val cachedConstants: HashMap<kotlin.Int, SqlServerType> = HashMap()

    init {
      for (sqlType in SqlServerType::class.java.enumConstants) {
        cachedConstants.put(sqlType.typeNumber, sqlType)
      }
    }

    /**
     * Looks up a constant by vendor number. Numbers with no constant, such as 24, throw
     * IllegalArgumentException instead of returning null.
     */
    fun valueOf(type: kotlin.Int): SqlServerType {
      return cachedConstants[type] ?: throw IllegalArgumentException("Type: $type is not a valid SqlServerType value.")
    }
  }
}
