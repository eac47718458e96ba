/*
 * Clears note_reminder and then single_reminder at logout through rawQuery, and declares a lookup
 * of reminder ids to cancel.
 */
package com.obnelor.reflog.core.db.dao

import androidx.sqlite.db.SimpleSQLiteQuery

abstract class SingleReminderDao {

    abstract fun rawQuery(query: SimpleSQLiteQuery): Int

    abstract fun getAllReminderIdsToCancel(): List<String>

    open fun clearForLogout() {
        rawQuery(SimpleSQLiteQuery("DELETE from note_reminder"))
        rawQuery(SimpleSQLiteQuery("DELETE from single_reminder"))
    }
}
