/*
 * Seeds tasks, a log note and a list, then walks the app's tabs to check which stored items each
 * list shows and how planning, checking off, a filter and undo change them. The first test goes
 * tab by tab in one activity, so each step relies on the screen the previous step left. The last
 * test posts actions straight to the fragment's view model instead of tapping.
 */
package com.obnelor.reflog.features.note.unplanned

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.testing.*
import notes.NoteType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/**
 * J8: the unplanned tasks, notes, unfinished (overdue, with their age) and a list's completed tasks
 * each show the stored items; an unplanned task is planned for tomorrow from the bulk bar and leaves
 * the list; a list's task checked on the board shows among its completed tasks.
 */
@RunWith(RobolectricTestRunner::class)
class UnplannedListsTest {

    @Test
    fun listsShowTheirItemsAndATaskIsPlanned() {
        // Stores a task with no date, a LOG note, a task dated two days ago and a task in the
        // Garden list; of these, only the first is expected on the unplanned tasks tab.
        storeTask("Call mum", null)
        storeTask("Shopping ideas", null, type = NoteType.LOG)
        storeTask("Pay rent", LocalDate.now().minusDays(2))
        storeTask("Mow the lawn", null, listId = storeList("Garden"))
        val activity = startOnTab("unplanned_tasks").get()

        assertTrue(waitUntil { shows(activity, "Call mum") })
        // The log note and the dated task are absent from this tab.
        assertFalse(shows(activity, "Shopping ideas") || shows(activity, "Pay rent"))
        assertTrue(clickListRow(activity, "Call mum", long = true))
        assertTrue(clickInWindows("Change date"))
        assertTrue(clickInWindows("Tomorrow"))
        assertTrue(clickInWindows("Done"))
        val tomorrow = LocalDate.now().plusDays(1).toEpochDay().toString()
        // start_date is stored as an epoch day number and read back as text, so tomorrow is
        // compared as its epoch day string.
        assertTrue(waitUntil { dbText("SELECT start_date FROM note WHERE title = ?", "Call mum") == tomorrow })
        assertTrue(waitUntil { !shows(activity, "Call mum") })

        // notes, from the Settings tab's row
        assertTrue(clickText(activity, "Settings"))
        assertTrue(waitUntil { clickListRow(activity, "Notes") })
        assertTrue(waitUntil { shows(activity, "Shopping ideas") })

        // unfinished tasks, from the timeline's more sheet
        assertTrue(clickText(activity, "Timeline"))
        assertTrue(clickInWindows("More"))
        assertTrue(clickInWindows("Unfinished tasks"))
        assertTrue(waitUntil { shows(activity, "Pay rent") })
        // The age shown follows the minusDays(2) used when the task was stored.
        assertTrue(shows(activity, "2 days overdue"))

        // a list's completed tasks, from its progress on the board
        assertTrue(clickText(activity, "Board"))
        assertTrue(waitUntil { clickText(activity, "Garden") })
        assertTrue(waitUntil { shows(activity, "Mow the lawn") })
        // Climbs from the title text up through its parents until a view holding R.id.check is
        // found, then clicks that check.
        var row = views(activity.window.decorView).first { it is TextView && it.text.toString() == "Mow the lawn" }
        while (row.findViewById<View>(R.id.check) == null) row = row.parent as View
        row.findViewById<View>(R.id.check).performClick()
        // Checking raises the progress to 1 / 1 and takes the task off the open list.
        assertTrue(waitUntil { shows(activity, "1 / 1") && !shows(activity, "Mow the lawn") })
        assertTrue(clickText(activity, "1 / 1"))
        assertTrue(waitUntil { shows(activity, "Completed tasks") && shows(activity, "Mow the lawn") })
    }

    @Test
    fun showingCompletedTasksKeepsTheListOpen() {
        storeTask("Water plants", null)
        val activity = startOnTab("unplanned_tasks").get()
        assertTrue(waitUntil { shows(activity, "Water plants") })
        assertTrue(pickFromMore(activity, "Show completed"))
        assertTrue(waitUntil { shows(activity, "Showing completed tasks") })
        // Applying the filter must not finish the activity.
        assertFalse(activity.isFinishing)
        tapAny(R.id.filter_info_clear)
        assertTrue(waitUntil { shows(activity, "Water plants") && !shows(activity, "Showing completed tasks") })
    }

    @Test
    fun undoOfAnEarlierDeleteLeavesTheLaterDeleteToBeSaved() {
        val first = storeTask("Old draft", null)
        val second = storeTask("Spare idea", null)
        val activity = startOnTab("unplanned_tasks").get()
        assertTrue(waitUntil { shows(activity, "Spare idea") })
        val fragment = activity.allFragments().filterIsInstance<UnplannedTasksFragment>().single()
        // The fragment is the owner and the same factory is used, so the fragment's own view model
        // instance is returned.
        val viewModel = ViewModelProvider(fragment, UnplannedTasksViewModelFactory()).get(UnplannedNotesViewModel::class.java)
        // Deletes both notes, then undoes only the first; the second's pending delete must still
        // be written.
        viewModel.postAction(UnplannedTasksAction.DeleteNote(first, false))
        viewModel.postAction(UnplannedTasksAction.DeleteNote(second, false))
        viewModel.postAction(UnplannedTasksAction.UndoDeleteNote(first))
        // the undo window of the later delete (5 s) runs out
        assertTrue(waitUntil(30_000) { dbText("SELECT is_deleted FROM note WHERE title = ?", "Spare idea") == "1" })
    }
}
