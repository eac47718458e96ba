/*
 * Inserts a daily repeating task "rt1" starting today, schedules the generator through
 * TaskGeneratorWorker.enqueue, and marks the work's initial delay as met so WorkManager's test
 * driver can run it. The test then polls the note table for rows with that rtask_id until at least
 * 30 appear or ten seconds pass, and the assertion reports the final count.
 */
package com.obnelor.reflog.features.task.repeating.workmanager

import android.os.Looper
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.repeat.RepetitionMetadata
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.entity.RepeatingTask
import com.obnelor.reflog.core.db.offMain
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import time.util.DateUtils
import java.time.LocalDate

/**
 * Repeating-task generation as MainActivity schedules it (TaskGeneratorWorker.enqueue, unique
 * periodic work "rtask_generator"): when the work runs, a daily task gets its notes in the app's
 * database for the coming days.
 */
@RunWith(RobolectricTestRunner::class)
class TaskGeneratorWorkerTest {

    /**
     * Counts the notes tied to "rt1" by reading column 0 of the single COUNT row; use closes the
     * cursor.
     */
    private fun generatedNotes(): Int = offMain {
        ReflogApp.database.openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM note WHERE rtask_id = ?", arrayOf("rt1")).use { it.moveToFirst(); it.getInt(0) }
    }

    @Test
    fun scheduledWork_createsTheDailyTasksNotes() {
        val app = RuntimeEnvironment.getApplication()
        offMain {
            ReflogApp.database.repeatingTaskDao().insert(RepeatingTask(
                id = "rt1", serverId = null, title = "Stretch", description = "", mode = "daily",
                startTimestamp = DateUtils.startOfDayEpoch(LocalDate.now()), endTimestamp = null, secondsOfDay = null,
                metadata = RepetitionMetadata.createDefault().toJson(), priority = 0, enabled = 1, lastCreated = null,
                createdAt = 1, updatedAt = 1, syncedAt = null, isDeleted = 0
            ))
        }

        TaskGeneratorWorker.enqueue(app)
        // single throws unless the unique name "rtask_generator" maps to exactly one work entry.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("rtask_generator").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        val end = System.currentTimeMillis() + 10_000
        // Stops at 30 notes or at the 10-second deadline, whichever comes first.
        while (generatedNotes() < 30 && System.currentTimeMillis() < end) {
            // Idling runs the work posted to the main looper, and the sleep gives other threads
            // time to write notes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        assertTrue("notes made: ${generatedNotes()}", generatedNotes() >= 30)
    }
}
