package com.jetbrains.jdbc.base.utils.exceptions

import java.sql.SQLException

/**
 * The driver's own error. It is an SQLException, so a caller of the driver sees it as one.
 */
class JbDriverException(message: String?, cause: Throwable? = null) : SQLException(message, cause)
