/*
 * Builds the two SQL Server converter providers, one from get-side converters and one from
 * set-side converters. Each function constructs a new provider from a fixed list of seventeen
 * entries. The lists do not mirror each other: the get list has DateTime, DateTimeOffset,
 * UniqueIdentifier and Variant converters with no same-named set converter, and the set list has
 * Timestamp, TimestampWithTimezone, TimeWithTimezone and Null converters with no same-named get
 * converter.
 */
package com.jetbrains.jdbc.sqlserver.converters

import com.jetbrains.jdbc.base.conversions.get.GetValueConverterProvider
import com.jetbrains.jdbc.base.conversions.set.SetValueConverterProvider
import com.jetbrains.jdbc.sqlserver.converters.get.GetBigIntConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetBinaryConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetBitConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetDateConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetDateTimeConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetDateTimeOffsetConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetDecimalConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetFloatConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetIntConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetRealConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetSmallIntConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetStringConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetTimeConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetTinyIntConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetUniqueIdentifierConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetVariantConverter
import com.jetbrains.jdbc.sqlserver.converters.get.GetXmlConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetBigIntegerConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetBinaryConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetBitConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetDateConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetDecimalConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetFloatConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetIntegerConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetNullConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetRealConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetSmallIntConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetStringConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetTimeConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetTimeWithTimezoneConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetTimestampConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetTimestampWithTimezoneConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetTinyIntConverter
import com.jetbrains.jdbc.sqlserver.converters.set.SetXmlConverter

/**
 * Passes the get-side converters in this order, with GetVariantConverter after all the type-named
 * ones. Every call returns a separate GetValueConverterProvider instance, so callers that need one
 * shared provider must keep the result themselves.
 */
fun createGetValueConverterProvider() = GetValueConverterProvider(
  GetBigIntConverter,
  GetBinaryConverter,
  GetBitConverter,
  GetDateConverter,
  GetDateTimeConverter,
  GetDateTimeOffsetConverter,
  GetDecimalConverter,
  GetFloatConverter,
  GetIntConverter,
  GetRealConverter,
  GetSmallIntConverter,
  GetStringConverter,
  GetTimeConverter,
  GetTinyIntConverter,
  GetUniqueIdentifierConverter,
  GetXmlConverter,
  GetVariantConverter
)

/**
 * Set-side list in this order, with SetNullConverter placed after all the type-named converters.
 * Like the get side, each call constructs a new SetValueConverterProvider rather than reusing an
 * earlier one.
 */
fun createSetValueConverterProvider() = SetValueConverterProvider(
  SetBigIntegerConverter,
  SetBinaryConverter,
  SetBitConverter,
  SetDateConverter,
  SetDecimalConverter,
  SetFloatConverter,
  SetIntegerConverter,
  SetRealConverter,
  SetSmallIntConverter,
  SetStringConverter,
  SetTimeConverter,
  SetTimestampConverter,
  SetTimestampWithTimezoneConverter,
  SetTimeWithTimezoneConverter,
  SetTinyIntConverter,
  SetXmlConverter,
  SetNullConverter
)
