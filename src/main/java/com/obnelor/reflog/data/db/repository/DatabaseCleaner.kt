/*
 * Removes leftover mapping rows for boards, tags and checklists. For each kind, a DAO cleanup
 * query returns the stale rows or ids, and the matching delete call runs only when that result is
 * non-empty. scheduleAutoCleanup reads a stored last-run time under the key "mapping_auto_cleanup"
 * and starts launchCleanup only when there is no such time or it is more than 30 days old.
 * launchCleanup runs the three cleaners in a GlobalScope coroutine, boards first, then tags, then
 * checklists.
 */
package com.obnelor.reflog.data.db.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.utils.withIO
import java.time.ZonedDateTime
import app.journey.UserJourneyTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import time.util.EpochConverter
import time.util.MonthUtils

object DatabaseCleaner {

    private suspend fun cleanBoards() {
        val dao = ReflogApp.database.boardDao()

        // Both board queries and their deletes run inside this single withIO block.
        withIO {
            val notesMapping = dao.cleanupBoardListNoteMapping()
            // An empty result skips the delete call entirely rather than passing it an empty list.
            if (notesMapping.isNotEmpty()) {
                dao.deleteBoardListNoteMappings(notesMapping)
            }

            val repeatingTaskMapping = dao.cleanupBoardListRepeatingTaskMapping()
            if (repeatingTaskMapping.isNotEmpty()) {
                dao.deleteBoardListRepeatingTaskMappings(repeatingTaskMapping)
            }
        }
    }

    private fun cleanChecklists() {
        val dao = ReflogApp.database.checkListDao()

        // emptyAsNull turns an empty id list into null, so let skips the delete when nothing was
        // found; the same pattern repeats for every checklist and tag kind below.
        emptyAsNull(dao.cleanupNoteChecklist())?.let { ids ->
            dao.deleteNoteChecklists(ids)
        }

        emptyAsNull(dao.cleanupRepeatingTaskChecklist())?.let { ids ->
            dao.deleteRepeatingTaskChecklists(ids)
        }

        emptyAsNull(dao.cleanupBookmarkChecklist())?.let { ids ->
            dao.deleteBookmarkChecklists(ids)
        }
    }

    private fun cleanTags() {
        val dao = ReflogApp.database.tagDao()
        emptyAsNull(dao.cleanupNoteTags())?.let { ids ->
            dao.deleteNoteTags(ids)
        }

        emptyAsNull(dao.cleanupBookmarkTags())?.let { ids ->
            dao.deleteBookmarkTags(ids)
        }

        emptyAsNull(dao.cleanupReminderTags())?.let { ids ->
            dao.deleteReminderTags(ids)
        }

        emptyAsNull(dao.cleanupRepeatingTaskTags())?.let { ids ->
            dao.deleteRepeatingTaskTags(ids)
        }
    }

    fun scheduleAutoCleanup() {
        // A missing value leaves lastRun null, which counts as never run.
        val lastRun = UserJourneyTracker.instance().getLongValue("mapping_auto_cleanup")?.let { timeMillis ->
            EpochConverter.fromEpochSeconds(timeMillis)
        }

        val currTime = ZonedDateTime.now()

        // If no time is stored, the cleanup runs. Otherwise it runs only when
        // MonthUtils.daysBetween reports more than 30 days, so a gap of exactly 30 does not
        // trigger it.
        val shouldRun = lastRun == null || MonthUtils.daysBetween(currTime, lastRun) > 30
        if (shouldRun) {
            // Passes 1500 to withDelay, so the cleanup starts later instead of inside this call.
            withDelay(1500) {
                launchCleanup()
            }
        }
    }

    fun launchCleanup() {
        // GlobalScope ties the coroutine to no lifecycle, so the cleanup keeps running after
        // whatever called this method is gone.
        GlobalScope.launch {
            withIO {
                cleanBoards()
                cleanTags()
                cleanChecklists()
            }
            // This line is reached only after the whole withIO block has returned without
            // throwing.
            UserJourneyTracker.instance().setStartPage("mapping_auto_cleanup")
        }
    }
}
