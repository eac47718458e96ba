package com.obnelor.reflog.features.timeline.configuration

import com.obnelor.reflog.R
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
        views(listRow(activity, "Feed the cat")!!).first { it.id == R.id.check }.performClick()
        assertTrue(waitUntil { dbCount("SELECT COUNT(*) FROM note WHERE title = ? AND task_status = 1", "Feed the cat") == 1 })
        fun toggle() {
            views(activity.window.decorView).first { it.contentDescription == "More" }.performClick()
            idle()
            assertTrue(clickInWindows("Show completed tasks"))
        }

        toggle()
        assertTrue(waitUntil { listRow(activity, "Feed the cat") == null })
        assertTrue(listRow(activity, "Walk the dog") != null)
        toggle()
        assertTrue(waitUntil { listRow(activity, "Feed the cat") != null })
    }
}
