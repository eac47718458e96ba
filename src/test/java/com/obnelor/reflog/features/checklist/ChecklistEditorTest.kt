package com.obnelor.reflog.features.checklist

import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.NoteFragment
import com.obnelor.reflog.testing.*
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J6: in the editor a checklist gets items from its add sheet (a blank item is refused), one item
 * is checked and one deleted, and the saved task keeps two items, one of them done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ChecklistEditorTest {

    private fun rows(id: Int) = windowViews().filter { it.id == id }
    private fun addTodo() = windowViews().filterIsInstance<TextView>().filter { it.text.toString() == "+ Add to-do" }
    private fun at(view: View) = IntArray(2).also { view.getLocationInWindow(it) }
    private fun top(view: View) = at(view)[1]

    /** Taps the middle of [view] as a finger does: the touch goes to whatever lies on top there. */
    private fun touch(view: View) {
        val (x, y) = at(view).let { it[0] + view.width / 2f to it[1] + view.height / 2f }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0)) }
        idle()
    }

    @Test
    fun itemsAreAddedCheckedAndDeleted() {
        val activity = startMain().get()
        windowViews().first { it.id == R.id.fab }.performLongClick()
        check(waitUntil { activity.shown<NoteFragment>() != null })
        typeAny(R.id.title, "Pack bag")
        tapAny(R.id.more_options_cta)
        touch(addTodo().single())
        tapAny(R.id.submit)
        addChecklistItems("Passport", "Charger", "Socks")
        tapAny(R.id.touch_outside)
        assertTrue(waitUntil { rows(R.id.item_check).size == 3 })
        // The open section shows its "+ Add to-do" once, above the to-dos.
        assertTrue(top(addTodo().single()) < top(rows(R.id.item_check).first()))

        rows(R.id.item_check).first().performClick()
        idle(500)
        rows(R.id.delete_btn)[1].performClick()
        idle()
        assertTrue(clickInWindows("Continue"))
        assertTrue(waitUntil { rows(R.id.item_check).size == 2 })
        tapAny(R.id.save_cta)

        assertTrue(waitUntil { storedNotes().singleOrNull()?.checklist?.total == 2 })
        val checklist = storedNotes().single().checklist
        assertEquals(2, checklist?.total)
        assertEquals(1, checklist?.completed)

        // The saved task's pending to-do opened as a task and that task saved from Back's dialog:
        // the editor that comes back lists the to-do left and '+ Add to-do', and a Save keeps it.
        assertTrue(clickListRow(activity, "Pack bag"))
        val item = "SELECT title FROM checklist_item WHERE checklist_id = ? AND deleted = 0 AND completed_at IS"
        val (left, opened) = dbText("$item NOT NULL", checklist!!.id) to dbText("$item NULL", checklist.id)
        check(waitUntil { rows(R.id.checklist_item_title).size == 2 })
        rows(R.id.checklist_item_title).first { (it as TextView).text == opened }.performClick()
        idle(500)
        assertTrue(clickInWindows("Open as task"))
        check(waitUntil { activity.shown<NoteFragment>()?.view?.let { views(it) }?.any { (it as? EditText)?.text?.toString() == opened } == true })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(confirmDialog("Discard changes?"))
        assertTrue(waitUntil { rows(R.id.checklist_item_title).map { (it as TextView).text.toString() } == listOf(left) })
        assertEquals(1, addTodo().size)
        tapAny(R.id.save_cta)
        assertTrue(waitUntil { storedNotes().single { it.title == "Pack bag" }.checklist?.let { it.id == checklist.id && it.total == 1 } == true })
    }
}
