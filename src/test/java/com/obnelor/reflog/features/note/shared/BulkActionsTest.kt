/*
 * Drives the bulk selection flows through the UI, then checks the outcome in the database rows and
 * on screen. Each test seeds tasks or lists with the shared helpers and starts the main screen on
 * a tab. It then selects rows, with a long press on the first and plain taps on the rest, and
 * picks an action from the bulk bar, its overflow or a dialog. Saves land asynchronously, so each
 * database or screen check is wrapped in waitUntil. The pinned notification tests read the
 * Robolectric NotificationManager shade: one reaches it through the UI, the other calls
 * NoteNotificationScheduler directly.
 */
package com.obnelor.reflog.features.note.shared

import android.app.Notification
import android.app.NotificationManager
import android.widget.EditText
import com.obnelor.reflog.R
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.notification.NotificationPreferences
import com.obnelor.reflog.testing.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalTime

/**
 * J9 and J10 on the unplanned tasks tab: items selected (a long press, then taps) and acted on from
 * the bulk bar; on the timeline, tasks selected from More > Select tasks and deleted.
 */
@RunWith(RobolectricTestRunner::class)
class BulkActionsTest {

    /**
     * Needs at least one title, since titles.first() throws on an empty vararg; the long press on
     * the first title starts the selection and plain taps add the rest.
     */
    private fun select(activity: android.app.Activity, vararg titles: String) {
        assertTrue(clickListRow(activity, titles.first(), long = true))
        for (title in titles.drop(1)) assertTrue(clickListRow(activity, title))
    }

    /**
     * Takes the last bulk_more_item among all window views and idles so the menu is shown before
     * its entry, matched by text, is clicked.
     */
    private fun overflow(action: String) {
        windowViews().last { it.id == R.id.bulk_more_item }.performClick()
        idle()
        assertTrue(clickInWindows(action))
    }

    /**
     * The query has exactly two placeholders, so callers pass two titles; sql is appended after
     * AND as a raw condition, e.g. count("task_status = 1", "Buy milk", "Buy bread") counts how
     * many of those two rows are done.
     */
    private fun count(sql: String, vararg titles: String) =
        dbCount("SELECT COUNT(*) FROM note WHERE title IN (?, ?) AND $sql", *titles)

    @Test
    fun selectedTasksAreMarkedDoneMovedAndDeleted() {
        // Six tasks stored with no date; each action gets its own pair, so later checks can tell
        // which rows each action changed.
        listOf("Buy milk", "Buy bread", "Fix bike", "Oil chain", "Sell the car", "Sell the boat").forEach { storeTask(it, null) }
        val garden = storeList("Garden")
        val activity = startOnTab("unplanned_tasks").get()

        select(activity, "Buy milk", "Buy bread")
        overflow("Mark as done")
        // task_status = 1 is what this test reads as done; on failure the message dumps every
        // note's title, status and type plus the screen texts.
        assertTrue("" + dbText("SELECT group_concat(title || ':' || task_status || ':' || note_type) FROM note") + screenTexts(activity), waitUntil { count("task_status = 1", "Buy milk", "Buy bread") == 2 })
        // Done tasks must also leave the unplanned list on screen, not only change in the
        // database.
        assertTrue(waitUntil { !shows(activity, "Buy milk") && !shows(activity, "Buy bread") })

        select(activity, "Fix bike", "Oil chain")
        assertTrue(clickInWindows("Move board"))
        assertTrue(clickInWindows("Garden"))
        // Moving links each task to Garden through a board_list_note row, so two rows carrying its
        // id are expected.
        assertTrue(waitUntil { dbCount("SELECT COUNT(*) FROM board_list_note WHERE board_list_id = ?", garden) == 2 })

        select(activity, "Sell the car", "Sell the boat")
        assertTrue(clickInWindows("Delete"))
        assertTrue(clickInWindows("Yes, delete"))
        // Neither row may still have is_deleted = 0.
        assertTrue(waitUntil { count("is_deleted = 0", "Sell the car", "Sell the boat") == 0 })
        // The done and moved tasks stay undeleted, so the delete acted on the selection only.
        assertEquals(2, count("is_deleted = 0", "Buy milk", "Fix bike"))
    }

    @Test
    fun doneTasksOfAListMovedToNoProjectLeaveTheList() {
        val allotment = storeList("Allotment")
        storeTask("Dig the beds", null, listId = allotment)
        storeTask("Plant the bulbs", null, listId = allotment)
        val activity = startOnTab("board").get()
        assertTrue(clickText(activity, "Allotment"))
        for (title in listOf("Dig the beds", "Plant the bulbs")) {
            assertTrue(waitUntil { listRow(activity, title) != null })
            tickRow(activity, title)
        }
        // Both tasks are ticked on the board first, so the later move acts on done tasks.
        assertTrue(waitUntil { count("task_status = 1", "Dig the beds", "Plant the bulbs") == 2 })
        // The list's progress opens its done tasks, where they are selected and moved to "No project".
        assertTrue(clickText(activity, "2 / 2"))
        assertTrue(waitUntil { listRow(activity, "Plant the bulbs") != null })
        select(activity, "Dig the beds", "Plant the bulbs")
        assertTrue(clickInWindows("Move board"))
        assertTrue(clickInWindows("No project"))
        assertTrue("still listed under Allotment: " + screenTexts(activity), waitUntil { listRow(activity, "Dig the beds") == null && listRow(activity, "Plant the bulbs") == null })
        // Moving to No project removes the list links rather than relinking them, so no
        // board_list_note row points at Allotment.
        assertEquals(0, dbCount("SELECT COUNT(*) FROM board_list_note WHERE board_list_id = ?", allotment))
    }

    @Test
    fun aDateAndTimePickedForSelectedTasksAreBothStored() {
        storeTask("Call the bank", null)
        val activity = startOnTab("unplanned_tasks").get()
        select(activity, "Call the bank")
        assertTrue(clickInWindows("Change date"))
        tapAny(R.id.today_option)
        tapAny(R.id.time_container)
        activity.pickTime(9, 30)
        tapAny(R.id.done_button)
        // The stored timestamp must carry the picked 9:30, not only today's date.
        assertTrue(waitUntil { storedNotes().single { it.title == "Call the bank" }.timestamp?.time == LocalTime.of(9, 30) })
    }

    @Test
    fun aPinnedTaskShowsOnThePinnedChannelAndFollowsAnEdit() {
        // Notifications are allowed before anything is pinned, so the shade can record the pinned
        // notification.
        allowNotifications()
        storeTask("Water the plants", null)
        val activity = startOnTab("unplanned_tasks").get()
        val shade = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Only the pinned_notes channel counts, and each notification is reduced to its title text
        // so checks compare plain strings.
        fun pinned() = shade.allNotifications.filter { it.channelId == "pinned_notes" }
            .map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }

        select(activity, "Water the plants")
        overflow("Pin to notification")
        assertTrue(shade.allNotifications.map { it.channelId + ":" + it.extras }.toString(), waitUntil { pinned() == listOf("Water the plants") })

        assertTrue(clickListRow(activity, "Water the plants"))
        assertTrue(waitUntil { windowViews().any { it.id == R.id.save_cta } })
        // The title is changed directly on the editor's last title EditText and then saved; the
        // pinned notification must pick up the new title.
        windowViews().filterIsInstance<EditText>().last { it.id == R.id.title }.setText("Water the roses")
        windowViews().last { it.id == R.id.save_cta }.performClick()
        assertTrue(waitUntil { pinned() == listOf("Water the roses") })
    }

    @Test
    fun deletingAPinnedNoteTakesItsNotificationAway() {
        allowNotifications()
        val note = storeTask("Feed the cat", null)
        val pinned = NoteNotificationScheduler(BoardRepository.getInstance(), NotificationPreferences.getInstance())
        val shade = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Calls the scheduler directly, outside the UI, from coroutines on the main scope;
        // waitUntil then polls the shade for their effect.
        MainScope().launch { pinned.updateNote(note, true, true) }
        assertTrue(waitUntil { shade.allNotifications.size == 1 })
        MainScope().launch { pinned.deleteNote(note) }
        assertTrue(waitUntil { shade.allNotifications.isEmpty() })
    }

    @Test
    fun tasksSelectedOnTheTimelineAreDeletedAndTheSelectionEnds() {
        // Each timeline task gets a time; the third stays unselected as the control.
        storeTask("Water the plants", time = LocalTime.of(8, 0))
        storeTask("Book the flights", time = LocalTime.of(9, 0))
        storeTask("Call the plumber", time = LocalTime.of(11, 0))
        val activity = startOnTab("timeline").get()
        assertTrue(waitUntil { listRow(activity, "Call the plumber") != null })
        assertTrue(pickFromMore(activity, "Select tasks"))
        assertTrue(clickListRow(activity, "Water the plants"))
        assertTrue(clickListRow(activity, "Book the flights"))
        // Two taps after Select tasks give a count of two.
        assertTrue(shows(activity, "2 selected"))

        assertTrue(clickInWindows("Delete"))
        assertTrue(clickInWindows("Yes, delete"))
        // On the timeline the delete sets is_deleted = 1 on both rows.
        assertTrue(waitUntil { count("is_deleted = 1", "Water the plants", "Book the flights") == 2 })
        assertTrue(waitUntil { listRow(activity, "Water the plants") == null && listRow(activity, "Book the flights") == null })
        // The selection count is gone once the delete finishes, and the unselected task stays
        // listed.
        assertFalse(shows(activity, "2 selected"))
        assertTrue(listRow(activity, "Call the plumber") != null)
    }
}
