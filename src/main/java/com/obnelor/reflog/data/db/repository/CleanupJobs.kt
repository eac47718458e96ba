/*
 * Deletes leftover mapping rows for boards, tags and checklists, at most once per 30-day window.
 * scheduleCleanup reads the stored mapping_auto_cleanup timestamp and, when it is missing or old
 * enough, calls launchCleanup after a 1500 delay. launchCleanup runs the three cleanups in a
 * fire-and-forget GlobalScope coroutine on the IO context and records the timestamp only
 * afterwards.
 */
package com.obnelor.reflog.data.db.repository

import app.journey.UserJourneyTracker
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.utils.withIO
import time.util.EpochConverter
import time.util.MonthUtils
import java.time.ZonedDateTime
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CleanupJobs {

    /**
     * Each cleanup query returns the rows to remove, and the matching delete runs only when that
     * list is non-empty.
     */
    private suspend fun cleanupBoards() {
        val dao = ReflogApp.database.boardDao()

        withIO {
            val notes = dao.cleanupBoardListNoteMapping()
            if (notes.isNotEmpty()) {
                dao.deleteBoardListNoteMappings(notes)
            }

            val repeatingTasks = dao.cleanupBoardListRepeatingTaskMapping()
            if (repeatingTasks.isNotEmpty()) {
                dao.deleteBoardListRepeatingTaskMappings(repeatingTasks)
            }
        }
    }

    /**
     * This is neither suspend nor wrapped in withIO, so it runs on the caller's thread;
     * launchCleanup calls it inside withIO.
     */
    private fun cleanupChecklists() {
        val dao = ReflogApp.database.checkListDao()

        dao.cleanupNoteChecklist().emptyAsNull()?.let {
            dao.deleteNoteChecklists(it)
        }

        dao.cleanupRepeatingTaskChecklist().emptyAsNull()?.let {
            dao.deleteRepeatingTaskChecklists(it)
        }

        dao.cleanupBookmarkChecklist().emptyAsNull()?.let {
            dao.deleteBookmarkChecklists(it)
        }
    }

    private fun cleanupTags() {
        val dao = ReflogApp.database.tagDao()

        dao.cleanupNoteTags().emptyAsNull()?.let {
            dao.deleteNoteTags(it)
        }

        dao.cleanupBookmarkTags().emptyAsNull()?.let {
            dao.deleteBookmarkTags(it)
        }

        dao.cleanupReminderTags().emptyAsNull()?.let {
            dao.deleteReminderTags(it)
        }

        dao.cleanupRepeatingTaskTags().emptyAsNull()?.let {
            dao.deleteRepeatingTaskTags(it)
        }
    }

    fun scheduleCleanup() {
        val lastCheckedValue = UserJourneyTracker.getInstance().getLongValue("mapping_auto_cleanup")
        // A missing timestamp leaves lastChecked null, so the 30-day check is skipped and cleanup
        // is scheduled.
        val lastChecked = lastCheckedValue?.let {
            EpochConverter.toZonedDateTime(it)
        }

        val now = ZonedDateTime.now()
        if (lastChecked != null) {
            // let's not run database cleanup too often
            if (MonthUtils.daysBetween(now, lastChecked) <= 30) {
                return
            }
        }

        withDelay(1500) {
            launchCleanup()
        }
    }

    fun launchCleanup() {
        GlobalScope.launch {
            withIO {
                cleanupBoards()
                cleanupTags()
                cleanupChecklists()
            }
            // This is saved only after all three cleanups return, so a run that throws keeps the
            // old timestamp and is tried again on the next schedule.
            UserJourneyTracker.getInstance().setStartPage("mapping_auto_cleanup")
        }
    }
}
