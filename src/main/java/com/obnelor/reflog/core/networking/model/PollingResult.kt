/*
 * Summarises what a poll changed: counts for tags, bookmarks and reminders, and sync results for
 * notes and board lists.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.BoardList
import com.obnelor.reflog.core.db.entity.Note

data class PollingResult(
    val isEmpty: Boolean,
    val changedTags: Int,
    val notes: SyncResult<Note>?,
    val lists: SyncResult<BoardList>?,
    val changedBookmarks: Int,
    val changedReminders: Int
) {
    companion object {
        /**
         * Builds the result for a poll that found nothing, with zero counts and null sync results.
         */
        fun empty(): PollingResult {
            return PollingResult(
                isEmpty = true, changedTags = 0, notes = null, lists = null, changedBookmarks = 0, changedReminders = 0
            )
        }
    }
}
