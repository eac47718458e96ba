package com.obnelor.reflog.features.timeline.configuration

import com.obnelor.reflog.testing.*
import java.time.LocalTime
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J37 from the timeline's More sheet: "Show completed tasks" turned off hides a done task at once,
 * turned on shows it again. A class of its own: the sheet saves through SettingsPreferences'
 * shared instance, which is bound to the first Application that a test JVM creates.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineShowCompletedTest {

    @Test
    fun showCompletedTasksOffHidesADoneTaskAndOnShowsIt() {
        storeTask("Feed the cat", time = LocalTime.of(8, 0))
        storeTask("Walk the dog", time = LocalTime.of(9, 0))
        val activity = startOnTab("timeline").get()
        assertTrue(waitUntil { listRow(activity, "Feed the cat") != null })
        tickRow(activity, "Feed the cat")
        assertTrue(waitUntil { dbCount("SELECT COUNT(*) FROM note WHERE title = ? AND task_status = 1", "Feed the cat") == 1 })

        assertTrue(pickFromMore(activity, "Show completed tasks"))
        assertTrue(waitUntil { listRow(activity, "Feed the cat") == null })
        assertTrue(listRow(activity, "Walk the dog") != null)
        assertTrue(pickFromMore(activity, "Show completed tasks"))
        assertTrue(waitUntil { listRow(activity, "Feed the cat") != null })
    }
}
