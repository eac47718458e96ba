package com.obnelor.reflog.features.task.repeating

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.repeat.RepeatMode
import com.obnelor.reflog.R
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.testing.addChecklistItems
import com.obnelor.reflog.testing.allowNotifications
import com.obnelor.reflog.testing.clickInWindows
import com.obnelor.reflog.testing.clickListRow
import com.obnelor.reflog.testing.clickNode
import com.obnelor.reflog.testing.context
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.shows
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.tapAny
import com.obnelor.reflog.testing.views
import com.obnelor.reflog.testing.waitUntil
import com.obnelor.reflog.testing.windowViews
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.testing.storedNotes
import due.DueTimestamp
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import premium.PremiumFeature

/**
 * Job: repeating tasks, from the Settings tab's "Repeating tasks" row. A blank title is refused;
 * two weekly tasks are created in the editor, one is renamed, made daily after two trips to the
 * repetition screen (Save, then confirmed once) and
 * given one more to-do, which it and its tasks keep with the others, and one deleted (its tasks
 * from today on go, an earlier one stays, as its confirmation says); the quota card counts the
 * tasks; a free user with three tasks meets the REPEATING_TASKS offer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // the list's quota card and rows all on screen
class RepeatingTasksTest {

    private fun stored() = runBlocking { TaskRepositoryProvider.getInstance().getAllTasks() }.filter { !it.deleted }

    private fun windowShows(text: String) = windowViews().any { (it as? TextView)?.text?.toString() == text }

    private fun todos() = windowViews().filter { it.id == R.id.checklist_item_title && it.isShown }.map { (it as TextView).text.toString() }

    @Test
    fun createEditDeleteAndQuota() {
        allowNotifications()
        val activity = startOnTab("settings").get()
        assertTrue(clickListRow(activity, "Repeating tasks"))
        assertTrue(waitUntil { shows(activity, "No repeating tasks yet") })

        fun shown(id: Int): View? = views(activity.window.decorView).firstOrNull { it.id == id }
        fun openEditor(row: String) {
            assertTrue(clickNode(activity, row))
            // A stored task's editor is ready once its title is in the field.
            val title = if (row == "New repeating task") "" else row
            assertTrue(waitUntil { (shown(R.id.task_repetition_view) as? TextView)?.text?.isNotEmpty() == true &&
                (shown(R.id.title_field) as? EditText)?.text?.toString() == title })
        }
        fun save(title: String) {
            (shown(R.id.title_field) as EditText).setText(title)
            shown(R.id.repeating_task_save)!!.performClick()
        }
        fun saved(title: String) = waitUntil { shown(R.id.title_field) == null && shows(activity, title) }

        openEditor("New repeating task")
        // The editor explains repeating tasks on its first open only.
        assertTrue(waitUntil { windowShows("About repeating tasks") })
        ShadowDialog.getLatestDialog().cancel()
        // A description with a blank title is refused: the error shows, the editor stays.
        (shown(R.id.description_field) as EditText).setText("Five kilometres")
        save(" ")
        assertTrue(waitUntil { shows(activity, context.getString(R.string.emptyTitleError)) })
        assertTrue(shown(R.id.title_field) != null && stored().isEmpty())

        fun pickDaily() {
            shown(R.id.task_repetition_container)!!.performClick()
            assertTrue(waitUntil { shown(R.id.repeat_mode_selector) != null })
            shown(R.id.repeat_mode_selector)!!.performClick()
            assertTrue(waitUntil { windowShows("Month") })
            assertTrue(clickInWindows("Day"))
            shown(R.id.repeating_task_details_close)!!.performClick()
            assertTrue(waitUntil { shows(activity, "Daily") })
        }
        fun addTodos(vararg titles: String) { tapAny(R.id.checklist_add); addChecklistItems(*titles); tapAny(R.id.touch_outside) }
        addTodos("Warm up", "Stretch legs")
        save("Morning run")
        assertTrue(saved("Morning run"))
        openEditor("New repeating task")
        save("Team review")
        assertTrue(saved("Team review"))
        assertEquals(mapOf("Morning run" to RepeatMode.WEEKLY, "Team review" to RepeatMode.WEEKLY),
            stored().associate { it.title to it.repeatMode })
        // The quota card counts the tasks stored.
        assertTrue(waitUntil { shows(activity, "Free items used: 2") })

        // An existing task's Save asks whether the change applies to the coming tasks.
        openEditor("Morning run")
        assertTrue(waitUntil { todos() == listOf("Warm up", "Stretch legs") })
        addTodos("Cool down")
        // Each trip makes the editor's view again; its Save still asks once, and no sheet stays.
        repeat(2) { pickDaily() }
        save("Morning walk")
        assertTrue(waitUntil { windowShows("Save changes?") })
        idle()
        assertEquals(1, windowViews().count { (it as? TextView)?.text?.toString() == "Save changes?" })
        assertTrue(clickInWindows("Save"))
        assertTrue(saved("Morning walk"))
        idle()
        assertTrue(!windowShows("Save changes?"))
        assertEquals(mapOf("Morning walk" to RepeatMode.DAILY, "Team review" to RepeatMode.WEEKLY),
            stored().associate { it.title to it.repeatMode })

        // The third is still free; with three the add button offers REPEATING_TASKS instead.
        openEditor("New repeating task")
        save("Read a book")
        assertTrue(saved("Read a book"))
        assertTrue(clickNode(activity, "New repeating task"))
        val offer = PurchaseFeatureUi.getFeatureLabel(PremiumFeature.REPEATING_TASKS, context).toString()
        assertTrue(waitUntil { windowShows(offer) && windowShows("Upgrade") })
        idle()
        assertTrue(shown(R.id.title_field) == null)
        ShadowDialog.getLatestDialog()?.cancel()

        // Deleting one removes the tasks it made from today on; one it made earlier stays.
        val teamReview = stored().single { it.title == "Team review" }.id
        val made = storedNotes().filter { it.repeatingTaskId == teamReview }
        assertTrue(made.size > 1)
        val earlier = runBlocking(Dispatchers.IO) { NoteRepositoryImpl.getInstance().saveFullNote(
            made.first().copy(timestamp = DueTimestamp.of(LocalDate.now().minusDays(3), null)), emptySet(), emptySet()) }
        openEditor("Team review")
        views(activity.window.decorView).first { it.contentDescription == "Delete" }.performClick()
        assertTrue(waitUntil { windowShows("Delete repeating task?") })
        assertTrue(windowViews().any { (it as? TextView)?.text?.contains("Its tasks from today on are removed; earlier ones stay") == true })
        assertTrue(clickInWindows("Delete"))
        assertTrue(waitUntil { shown(R.id.title_field) == null && !shows(activity, "Team review") })
        assertEquals(setOf("Morning walk", "Read a book"), stored().map { it.title }.toSet())
        assertEquals(listOf(earlier.id), storedNotes().filter { it.repeatingTaskId == teamReview && !it.deleted }.map { it.id })

        // The to-do added on a saved task stays with its others, on the task and on the tasks it made.
        openEditor("Morning walk")
        assertTrue(waitUntil { todos() == listOf("Warm up", "Stretch legs", "Cool down") })
        val walk = stored().single { it.title == "Morning walk" }.id
        assertEquals(setOf(3), storedNotes().filter { it.repeatingTaskId == walk && !it.deleted }.map { it.checklist?.total }.toSet())
    }
}
