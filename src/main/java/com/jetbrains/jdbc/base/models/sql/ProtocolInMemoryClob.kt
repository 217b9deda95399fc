package com.jetbrains.jdbc.base.models.sql

import java.sql.Clob

/**
 * Custom implementation of an in-memory SqlServer CLOB
 */
class ProtocolInMemoryClob(str: String) : ProtocolInMemoryClobBase(str), Clob
