package com.obnelor.reflog.features.note

import android.content.Intent
import android.net.Uri
import com.obnelor.reflog.R
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider
import deeplink.DeeplinkRouter
import com.obnelor.reflog.testing.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import priority.Priority
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
import app.repeat.repeatingTaskLimit
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import premium.PremiumFeature

/**
 * J4: the create_task link opens the editor, where a task is written with every field, saved,
 * shown on the timeline, opened again, edited and deleted; Save of the edit with no title and no
 * description is refused with the editor's toast. A new task made daily on the Custom screen is
 * stored as one repeating task and the editor closes; the next new task starts with no repetition.
 * With three notes stored "Add another" stores a repeating task and keeps the editor open and empty;
 * with the free rules all used, Repeat brings the upgrade offer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class NoteEditorTest {

    @Test
    fun aTaskIsCreatedSavedReopenedEditedAndDeleted() {
        val activity = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("${DeeplinkRouter.SCHEME}://create_task"))).get()
        assertTrue(waitUntil { activity.shown<NoteFragment>() != null && shows(activity, "New task") })
        tapAny(R.id.more_options_cta)
        typeAny(R.id.title, "Buy milk")
        typeAny(R.id.description, "Two litres")
        val tomorrow = LocalDate.now().plusDays(1)
        tapAny(R.id.note_date)
        pickDay(tomorrow)
        tapAny(R.id.note_time)
        activity.pickTime(10, 30)
        assertTrue(clickInWindows("Set a reminder"))
        assertTrue(clickInWindows("15 min"))
        tapAny(R.id.priority_view)
        clickInWindows("High")
        tapAny(R.id.board_list_container)
        typeAny(R.id.listTitleInput, "Errands")
        tapAny(R.id.createListButton)
        clickInWindows("Add tag")
        for (tag in listOf("home", "work")) {
            tapAny(R.id.create_tag_cta)
            typeAny(R.id.tag_title, tag)
            tapAny(R.id.save_button)
        }
        tapAny(R.id.okay_cta)
        tapAny(R.id.checklist_add)
        addChecklistItems("Milk", "Eggs", "Bread")
        tapAny(R.id.touch_outside)
        tapAny(R.id.save_cta)

        assertTrue(waitUntil { activity.shown<NoteFragment>() == null && shows(activity, "Buy milk") })
        assertTrue(clickListRow(activity, "Buy milk"))
        assertTrue(waitUntil { activity.shown<NoteFragment>() != null && shows(activity, "Edit task") && shows(activity, "Bread") })
        for (shown in listOf("Two litres", "High", "Errands", "home", "work", "Milk", "Eggs", "10:30")) assertTrue(shown, shows(activity, shown))
        val task = storedNotes().single()
        assertEquals(tomorrow, task.timestamp?.date)
        assertEquals(LocalTime.of(10, 30), task.timestamp?.time)
        assertEquals(Priority.HIGH, task.priority)
        assertEquals(setOf("home", "work"), task.tags.map { it.name }.toSet())
        assertEquals(3, task.checklist?.total)
        assertEquals(1, task.reminders.size)
        assertTrue(task.list != null)

        typeAny(R.id.title, "")
        typeAny(R.id.description, "")
        tapAny(R.id.save_cta)
        assertEquals("Write a title or a description first", ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(R.id.toastMessage)?.text?.toString())
        typeAny(R.id.title, "Buy oat milk")
        tapAny(R.id.save_cta)
        assertTrue(clickListRow(activity, "Buy oat milk"))
        assertTrue(waitUntil { activity.shown<NoteFragment>() != null && shows(activity, "Edit task") })
        tapAny(R.id.delete_button)
        assertTrue(waitUntil { activity.shown<NoteFragment>() == null })
        assertTrue(storedNotes().none { it.title == "Buy oat milk" && !it.deleted })
        assertTrue(waitUntil { !shows(activity, "Buy oat milk") })

        // A new task made daily on the Custom screen: Save stores one rule and closes the editor once;
        // the next new editor starts with no repetition; a repeat picked there and removed with its
        // remove button leaves a plain task.
        fun newTask(title: String) {
            windowViews().first { it.id == R.id.fab }.performLongClick()
            assertTrue(waitUntil { activity.shown<NoteFragment>() != null })
            typeAny(R.id.title, title)
        }
        fun rules() = runBlocking { TaskRepositoryProvider.getInstance().getAllTasks() }.size
        fun repeatLabel() = windowViews().filterIsInstance<android.widget.TextView>().lastOrNull { it.id == R.id.repeat_label }?.text?.toString()
        newTask("Daily stretch")
        tapAny(R.id.more_options_cta)
        tapAny(R.id.repeat_container)
        assertTrue(clickInWindows("Custom"))
        assertTrue(waitUntil { windowViews().any { it.id == R.id.repeat_mode_selector } })
        tapAny(R.id.repeat_mode_selector)
        assertTrue(clickInWindows("Day"))
        tapAny(R.id.repeating_task_details_close)
        assertTrue(waitUntil { activity.shown<NoteFragment>() != null && repeatLabel() == context.getString(R.string.repeat_every_day) })
        tapAny(R.id.save_cta)
        assertTrue(waitUntil { activity.shown<NoteFragment>() == null && shows(activity, "Repeating task created") })
        assertTrue(waitUntil { shows(activity, "Daily stretch") })
        assertEquals(listOf("Daily stretch"), runBlocking { TaskRepositoryProvider.getInstance().getAllTasks() }.map { it.title })
        newTask("Plain task")
        // With three notes stored the editor opens with every option shown.
        assertTrue(waitUntil { repeatLabel() != null })
        assertEquals("Repeat", repeatLabel())
        // A repeat picked and then removed with the row's remove button leaves a plain task.
        tapAny(R.id.repeat_container)
        assertTrue(clickInWindows("Repeat daily"))
        assertTrue(waitUntil { repeatLabel() == context.getString(R.string.repeat_every_day) })
        tapAny(R.id.repeat_remove_cta)
        assertTrue(waitUntil { repeatLabel() == "Repeat" })
        assertTrue(windowViews().none { it.id == R.id.repeat_remove_cta && it.isShown })
        tapAny(R.id.save_cta)
        assertTrue(waitUntil { activity.shown<NoteFragment>() == null && storedNotes().any { it.title == "Plain task" && it.repeatingTaskId == null } })
        assertEquals(1, rules())

        // With three notes stored a new task editor shows "Add another": with a daily repeat picked it
        // stores one rule and stays open and empty. At repeatingTaskLimit() rules Repeat brings the offer.
        fun title() = windowViews().filterIsInstance<android.widget.EditText>().last { it.id == R.id.title }.text.toString()
        newTask("Water plants")
        tapAny(R.id.note_date)
        pickDay(tomorrow)
        tapAny(R.id.repeat_container)
        assertTrue(clickInWindows("Repeat daily"))
        assertTrue(windowViews().any { it.id == R.id.add_cta && it.isShown })
        tapAny(R.id.add_cta)
        assertTrue(waitUntil { rules() == 2 && title() == "" })
        assertTrue(activity.shown<NoteFragment>() != null)
        tapAny(R.id.add_cta)
        assertEquals("Could not save the task", ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(R.id.toastMessage)?.text?.toString())
        // Save of the next one (the repeat stays picked) fills the free rules; Repeat then offers the upgrade.
        typeAny(R.id.title, "Feed cat")
        tapAny(R.id.save_cta)
        assertTrue(waitUntil { activity.shown<NoteFragment>() == null && rules() == repeatingTaskLimit() })
        newTask("Feed fish")
        tapAny(R.id.note_date)
        pickDay(tomorrow)
        tapAny(R.id.repeat_container)
        val offer = PurchaseFeatureUi.getFeatureLabel(PremiumFeature.REPEATING_TASKS, context).toString()
        assertTrue(waitUntil { windowViews().any { (it as? android.widget.TextView)?.text?.toString() == offer } })
        assertTrue(!clickInWindows("Repeat daily"))
        assertEquals(repeatingTaskLimit(), rules())
    }

    @Test
    fun closingTheTagPickerAtOnceKeepsTheTasksTags() {
        val home = storeTag("garden")
        storeTask("Mow the lawn", tags = setOf(home))
        val activity = startMain().get()
        assertTrue(clickListRow(activity, "Mow the lawn"))
        assertTrue(waitUntil { activity.shown<NoteFragment>() != null && shows(activity, "Edit task") && shows(activity, "garden") })
        // The picker is closed before its tags have loaded.
        var add: android.view.View? = windowViews().last { (it as? android.widget.TextView)?.text?.toString() == "Add tag" }
        while (add != null && !add.isClickable) add = add.parent as? android.view.View
        add!!.performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        idle()
        tapAny(R.id.save_cta)
        assertTrue(waitUntil { activity.shown<NoteFragment>() == null })
        assertEquals(setOf("garden"), storedNotes().single { it.title == "Mow the lawn" }.tags.map { it.name }.toSet())
    }
}
