/*
 * Holds the row count a cursor reports after an insert or delete.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.crud

class CursorCrudResult(val rowsCount: Int)
