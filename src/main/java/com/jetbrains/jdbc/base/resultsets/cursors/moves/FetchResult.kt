/*
 * Outcome of a fetch: whether rows came back and the position afterwards.
 */
package com.jetbrains.jdbc.base.resultsets.cursors.moves

class FetchResult(val hasRows: Boolean, val newPosition: Int)
