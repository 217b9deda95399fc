/*
 * Checks the infix bit helpers on row status values and the mapping of received row statuses to
 * the model's statuses.
 */
package com.jetbrains.jdbc.base.utils

import com.jetbrains.jdbc.base.models.RdResultSetRowStatus
import com.jetbrains.jdbc.base.resultsets.models.ResultSetRowStatus
import com.jetbrains.jdbc.base.utils.translators.toModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FlagsTest {
    @Test
    fun `flags are masks`() {
        // setFlag ORs the masks, so Updated and NeedsRefresh together give 4 or 16, which is 20.
        val status = ResultSetRowStatus.Updated.value setFlag ResultSetRowStatus.NeedsRefresh.value
        assertEquals(4 or 16, status)
        assertTrue(status hasFlag ResultSetRowStatus.Updated.value)
        assertFalse(status hasFlag ResultSetRowStatus.Deleted.value)
        // removeFlag clears only the given bits, leaving Updated's 4.
        assertEquals(4, status removeFlag ResultSetRowStatus.NeedsRefresh.value)
    }

    @Test
    fun `received row status maps by name`() {
        // Here the names differ: NotTouched becomes Untouched.
        assertEquals(ResultSetRowStatus.Untouched, RdResultSetRowStatus.NotTouched.toModel())
        assertEquals(ResultSetRowStatus.Deleted, RdResultSetRowStatus.Deleted.toModel())
        assertEquals(ResultSetRowStatus.Updated, RdResultSetRowStatus.Updated.toModel())
    }
}
