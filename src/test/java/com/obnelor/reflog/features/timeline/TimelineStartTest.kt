package com.obnelor.reflog.features.timeline

import com.obnelor.reflog.features.note.NoteFragment
import com.obnelor.reflog.testing.clickText
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.shows
import com.obnelor.reflog.testing.startMain
import com.obnelor.reflog.testing.storeTask
import com.obnelor.reflog.testing.waitUntil
import java.time.LocalTime
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J2: a returning user's start shows the tasks stored for today on the timeline; a task opened
 * from it comes back to the timeline on Back, and the timeline survives pause, resume and recreate.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineStartTest {

    @Test
    fun returningUserSeesTodaysTasks_andTheTimelineComesBack() {
        storeTask("Water the plants", time = LocalTime.of(8, 0))
        storeTask("Book the flights")
        val controller = startMain()
        val activity = controller.get()
        assertTrue(waitUntil { shows(activity, "Water the plants") && shows(activity, "Book the flights") })

        assertTrue(clickText(activity, "Book the flights"))
        assertTrue(waitUntil { activity.shown<NoteFragment>() != null })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(waitUntil { activity.shown<NoteFragment>() == null && activity.shown<TimelineScreenFragment>() != null && shows(activity, "Water the plants") })

        controller.pause().stop().start().resume()
        controller.recreate()
        assertTrue(waitUntil { shows(controller.get(), "Water the plants") })
    }
}
