package com.obnelor.reflog.features.bookmarks

import android.widget.EditText
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.bookmarks.detail.BookmarkFragment
import com.obnelor.reflog.features.note.NoteFragment
import com.obnelor.reflog.testing.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * J13: where the remote config makes templates freemium, a free user saves templates from the
 * Settings tab's Templates row up to the free quota (two), a template with no title is refused, and
 * past the quota the templates offer shows instead of the editor. Use template > Task opens the
 * editor filled from the template (text, tags, checklist), and the task is saved at a date.
 */
@RunWith(RobolectricTestRunner::class)
class TemplatesTest {

    private fun count(title: String? = null) =
        dbCount("SELECT COUNT(*) FROM bookmark WHERE title LIKE ?", title ?: "%")

    @Test
    fun templatesAreSavedUpToTheFreeQuotaThenTheOfferShows() {
        val activity = startOnTab("settings").get()
        turnOnRemoteFlag("and_template_freemium")
        assertTrue(clickListRow(activity, "Templates"))
        for (name in listOf("", "Weekly review", "Monthly review")) {
            assertTrue(waitUntil { windowViews().any { it.id == R.id.tv_templates && it.isShown } })
            windowViews().last { it.id == R.id.tv_templates }.performClick()
            assertTrue(waitUntil { windowViews().any { it.id == R.id.title_input && it.isShown } })
            windowViews().filterIsInstance<EditText>().last { it.id == R.id.title_input }.setText(name)
            if (name == "Weekly review") { // a description, a tag and a checklist of two
                typeAny(R.id.description_input, "Look back at the week")
                assertTrue(clickInWindows("Add tag"))
                tapAny(R.id.create_tag_cta)
                typeAny(R.id.tag_title, "work")
                tapAny(R.id.save_button)
                tapAny(R.id.okay_cta)
                tapAny(R.id.checklist_add)
                addChecklistItems("Inbox", "Calendar")
                tapAny(R.id.touch_outside)
            }
            windowViews().last { it.id == R.id.save_button }.performClick()
            idle(500)
            if (name.isEmpty()) {
                assertTrue(shows(activity, "Add a title or a description to save the template"))
                assertEquals(0, count())
                activity.onBackPressedDispatcher.onBackPressed()
                idle(500)
            } else {
                assertTrue(waitUntil { count(name) == 1 })
                assertTrue(waitUntil { shows(activity, name) })
            }
        }

        windowViews().last { it.id == R.id.tv_templates }.performClick()
        idle(500)
        assertTrue(windowViews().none { it.id == R.id.title_input && it.isShown })
        assertTrue(windowViews().any { it is TextView && it.text.contains("holds 2 templates") })
        assertEquals(2, count())

        // Use template > Task: the editor holds the template's text, tag and checklist; saved at a date.
        ShadowDialog.getLatestDialog()?.cancel()
        assertTrue(clickListRow(activity, "Weekly review"))
        assertTrue(waitUntil { windowViews().any { it.id == R.id.export_button && it.isShown } })
        tapAny(R.id.export_button)
        tapAny(R.id.bookmark_action_task)
        assertTrue(waitUntil { activity.shown<NoteFragment>() != null && shows(activity, "Calendar") })
        for (shown in listOf("New task", "Weekly review", "Look back at the week", "work", "Inbox")) assertTrue(shown, shows(activity, shown))
        tapAny(R.id.more_options_cta)
        val tomorrow = LocalDate.now().plusDays(1)
        tapAny(R.id.note_date)
        pickDay(tomorrow)
        tapAny(R.id.save_cta)
        assertTrue(waitUntil { activity.shown<NoteFragment>() == null && shows(activity, "Created from the template") })
        val task = storedNotes().single()
        assertEquals(listOf("Weekly review", "Look back at the week", tomorrow), listOf(task.title, task.description, task.timestamp?.date))
        assertEquals(listOf("work"), task.tags.map { it.name })
        assertEquals(2, task.checklist?.total)
        // The template screen shown again lists its checklist: both rows and '+ Add to-do'.
        val texts = { views(activity.shown<BookmarkFragment>()!!.requireView()).filterIsInstance<TextView>().map { it.text.toString() } }
        assertTrue(texts().toString(), waitUntil { texts().containsAll(listOf("Inbox", "Calendar", "+ Add to-do")) })
    }
}
