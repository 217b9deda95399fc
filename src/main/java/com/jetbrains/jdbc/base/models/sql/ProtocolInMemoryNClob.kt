package com.jetbrains.jdbc.base.models.sql

import java.sql.NClob

/**
 * Custom implementation of an in-memory SqlServer NCLOB
 */
class ProtocolInMemoryNClob(str: String) : ProtocolInMemoryClobBase(str), NClob
