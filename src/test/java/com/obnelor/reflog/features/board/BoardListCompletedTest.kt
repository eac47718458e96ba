package com.obnelor.reflog.features.board

import com.obnelor.reflog.R
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.testing.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import notes.ItemStatus
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A list's completed screen, opened from its progress counter: done tasks, and cancelled ones under their header. Its own class, as the app's database outlives a test within one JVM. */
@RunWith(RobolectricTestRunner::class)
class BoardListCompletedTest {
    @Test
    fun completedScreenListsCancelledTasksUnderTheirHeader() {
        val shed = storeList("Shed")
        runBlocking(Dispatchers.IO) {
            NoteRepositoryImpl.getInstance().saveFullNote(storeTask("Sweep the floor", null, listId = shed).copy(taskStatus = ItemStatus.DONE), emptySet(), emptySet())
            NoteRepositoryImpl.getInstance().saveFullNote(storeTask("Paint the door", null, listId = shed).copy(taskStatus = ItemStatus.CANCELLED), emptySet(), emptySet())
        }
        val activity = startOnTab("board").get()
        assertTrue(clickText(activity, "Shed"))
        assertTrue(waitUntil { shows(activity, "1 / 2") })
        activity.findViewById<android.view.View>(R.id.progress_container).performClick()
        assertTrue(waitUntil { shows(activity, "Sweep the floor") })
        assertTrue(waitUntil(2_000) { shows(activity, "Cancelled") && shows(activity, "Paint the door") })
    }
}
