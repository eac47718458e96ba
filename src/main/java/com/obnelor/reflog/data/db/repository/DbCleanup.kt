/*
 * Deletes the rows that the board, checklist and tag DAOs' cleanup queries return, at most about
 * once every 30 days. scheduleAutoCleanup checks when "mapping_auto_cleanup" was last tracked and,
 * if due, starts runCleanupAsync after a delay. That runs the three passes in turn on IO, then
 * records the event the next check reads.
 */
package com.obnelor.reflog.data.db.repository

import app.journey.UserJourneyTracker
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.utils.withIO
import dates.daysBetween
import dates.fromEpochSeconds
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import xk.t_2

object DbCleanup {

    /**
     * Each query result is passed unchanged to its delete call, and the delete is skipped when the
     * list is empty.
     */
    private suspend fun cleanupBoards() {
        val boardDao = ReflogApp.database.boardDao()

        withIO {
            val boardListNoteMapping = boardDao.cleanupBoardListNoteMapping()
            if (boardListNoteMapping.isNotEmpty()) {
                boardDao.deleteBoardListNoteMappings(boardListNoteMapping)
            }

            val boardListRepeatingTaskMapping = boardDao.cleanupBoardListRepeatingTaskMapping()
            if (boardListRepeatingTaskMapping.isNotEmpty()) {
                boardDao.deleteBoardListRepeatingTaskMappings(boardListRepeatingTaskMapping)
            }
        }
    }

    /**
     * This function does not suspend and has no withIO of its own, so it relies on runCleanupAsync
     * calling it inside withIO.
     */
    private fun cleanupChecklists() {
        val dao = ReflogApp.database.checkListDao()
        val noteChecklists = dao.cleanupNoteChecklist().emptyAsNull()
        if (noteChecklists != null) {
            dao.deleteNoteChecklists(noteChecklists)
        }

        val repeatingTaskChecklists = dao.cleanupRepeatingTaskChecklist().emptyAsNull()
        if (repeatingTaskChecklists != null) {
            dao.deleteRepeatingTaskChecklists(repeatingTaskChecklists)
        }

        val bookmarkChecklists = dao.cleanupBookmarkChecklist().emptyAsNull()
        if (bookmarkChecklists != null) {
            dao.deleteBookmarkChecklists(bookmarkChecklists)
        }
    }

    /**
     * This follows the same pattern as cleanupChecklists and also needs an IO caller, here across
     * four tag kinds.
     */
    private fun cleanupTags() {
        val dao = ReflogApp.database.tagDao()

        val noteTags = dao.cleanupNoteTags().emptyAsNull()
        if (noteTags != null) {
            dao.deleteNoteTags(noteTags)
        }

        val bookmarkTags = dao.cleanupBookmarkTags().emptyAsNull()
        if (bookmarkTags != null) {
            dao.deleteBookmarkTags(bookmarkTags)
        }

        val reminderTags = dao.cleanupReminderTags().emptyAsNull()
        if (reminderTags != null) {
            dao.deleteReminderTags(reminderTags)
        }

        val repeatingTaskTags = dao.cleanupRepeatingTaskTags().emptyAsNull()
        if (repeatingTaskTags != null) {
            dao.deleteRepeatingTaskTags(repeatingTaskTags)
        }
    }

    fun scheduleAutoCleanup() {
        // this should do a cleanup every 30 days
        val lastRun = UserJourneyTracker.getInstance().getLastEventTime("mapping_auto_cleanup")
            ?.let { fromEpochSeconds(it) }
        val now = t_2.H()

        // A missing timestamp triggers a run. Otherwise the day gap must exceed 30, so a gap of
        // exactly 30 does not.
        if (lastRun == null || now.daysBetween(lastRun) > 30) {
            // run the cleanup after a delay of 1.5 seconds
            withDelay(1500) {
                runCleanupAsync()
            }
        }
    }

    fun runCleanupAsync() {
        GlobalScope.launch {
            withIO {
                cleanupBoards()
                cleanupTags()
                cleanupChecklists()
            }
            // The event is tracked only after all three passes finish, so an exception in any pass
            // leaves the old timestamp and the next check tries again.
            UserJourneyTracker.getInstance().onEventTracked("mapping_auto_cleanup")
        }
    }
}
