/*
 * Counts local records still waiting for the server. It uses raw count queries built per table
 * name and, for notes and reminders, the sizes of lists returned by DAOs reached through db.
 */
package com.obnelor.reflog.core.db.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import com.obnelor.reflog.core.db.ReflogDb

abstract class LogoutHelperDao(private val db: ReflogDb) {

    abstract fun getCount(query: SimpleSQLiteQuery): Int

    /**
     * Sums the non-deleted rows with no server_id in four tables, plus the sizes of
     * getUnpushedNotes(100) and getUnpushedReminders(100). Example: 2 boards, 1 tag, 3 notes and 1
     * reminder give 7.
     */
    open fun getUnpushedCount(): Int {
        val notesCount = db.noteDao().getUnpushedNotes(100).size
        val reminders = db.reminderDao().getUnpushedReminders(100).size

        val tableValues = listOf(
            "board_list",
            "bookmark",
            "tag",
            "repeating_task"
        )

        val baseQuery = "SELECT count(id) from %s where server_id is NULL and is_deleted = 0;"

        var count = 0
        tableValues.forEach {
            val formatted = String.format(baseQuery, it)
            count += getCount(SimpleSQLiteQuery(formatted))
        }

        count += notesCount
        count += reminders

        return count
    }

    open fun getUnsyncedCount(): Int {
        val tableValues = listOf(
            "note",
            "board_list",
            "bookmark",
            "tag",
            "repeating_task"
        )

        // A row counts when synced_at is null or updated_at is past it. Example: updated_at 200
        // with synced_at 150 counts, but equal values do not.
        val baseQuery = "SELECT count(id) from %s where (synced_at is NULL OR updated_at > synced_at) and is_deleted = 0;"

        var count = 0
        tableValues.forEach {
            val formatted = String.format(baseQuery, it)
            count += getCount(SimpleSQLiteQuery(formatted))
        }

        return count
    }
}
