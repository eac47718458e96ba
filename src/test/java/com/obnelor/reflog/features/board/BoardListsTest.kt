package com.obnelor.reflog.features.board

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.testing.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import priority.Priority

/** J7: projects (lists) on the board tab: created, an empty name refused, renamed, archived and back, a task moved, one deleted. */
@RunWith(RobolectricTestRunner::class)
class BoardListsTest {

    private fun createList(name: String) {
        (windowViews().last { it.id == R.id.listTitleInput } as EditText).setText(name)
        windowViews().last { it.id == R.id.createListButton }.performClick()
        idle()
    }

    private fun listCount(sql: String, vararg args: Any) = dbCount("SELECT COUNT(*) FROM board_list WHERE is_deleted = 0 AND $sql", *args)

    /** A long press on a list's name in the row of names opens its menu. */
    private fun longPress(activity: Activity, name: String) {
        val names = activity.findViewById<RecyclerView>(R.id.list_names)
        assertTrue(waitUntil { views(names).any { it is TextView && it.text == name } })
        views(names).first { it is TextView && it.text == name }.performLongClick()
        idle()
    }

    @Test
    fun listsCreatedRenamedArchivedAndDeleted() {
        val activity = startOnTab("board").get()
        assertTrue(waitUntil { clickText(activity, "Create project") })
        createList("Home")
        assertTrue(waitUntil { listCount("title = ?", "Home") == 1 })

        assertTrue(clickText(activity, "+ New"))
        createList("  ")
        idle(500)
        assertEquals(1, listCount("1"))
        createList("Work")
        assertTrue(waitUntil { listCount("title = ?", "Work") == 1 })
        assertTrue(waitUntil { shows(activity, "List Work created") })

        // rename "Home" from its menu (a long press on its name)
        longPress(activity, "Home")
        (windowViews().last { it is EditText && it.text.toString() == "Home" } as EditText).setText("House")
        assertTrue(clickInWindows("Rename"))
        assertTrue(waitUntil { listCount("title = ?", "House") == 1 && listCount("title = ?", "Home") == 0 })
        assertTrue(waitUntil { shows(activity, "List House updated") })

        // archive it, then bring it back from the all-projects page
        longPress(activity, "House")
        assertTrue(clickInWindows("Archive"))
        assertTrue(clickInWindows("Archive list"))
        assertTrue(waitUntil { listCount("title = ? AND archived = 1", "House") == 1 })
        assertTrue(clickText(activity, "All"))
        assertTrue(clickText(activity, "Unarchive", 15_000))
        assertTrue(waitUntil { listCount("title = ? AND archived = 0", "House") == 1 })

        // a task of "House" selected from the list's menu and moved to "Work"
        val house = dbText("SELECT id FROM board_list WHERE title = ?", "House")!!
        val work = dbText("SELECT id FROM board_list WHERE title = ?", "Work")!!
        listOf("Paint the fence", "Fix the gate", "Mow the lawn").forEach { storeTask(it, null, listId = house) }
        assertTrue(clickText(activity, "House"))
        assertTrue(waitUntil { shows(activity, "Paint the fence") && shows(activity, "0 / 3") })
        // two of its three tasks marked done in bulk: the counter reads 2 / 3 at once
        longPress(activity, "House")
        assertTrue(clickInWindows("Select tasks"))
        assertTrue(clickListRow(activity, "Fix the gate") && clickListRow(activity, "Mow the lawn"))
        tapAny(R.id.bulk_more_item)
        assertTrue(clickInWindows("Mark as done"))
        assertTrue(waitUntil(2_000) { shows(activity, "2 / 3") })
        // a priority given in bulk: the dialog names the priorities by their labels, and the row shows its icon
        longPress(activity, "House")
        assertTrue(clickInWindows("Select tasks"))
        assertTrue(clickListRow(activity, "Paint the fence"))
        tapAny(R.id.bulk_more_item)
        assertTrue(clickInWindows("Change priority"))
        listOf("No priority", "Low priority", "Medium priority", "High priority", "Urgent priority").forEach { assertTrue(it, shownDialog(it) != null) }
        assertTrue(clickInWindows("High priority"))
        assertTrue(waitUntil { storedNotes().single { it.title == "Paint the fence" }.priority == Priority.HIGH && shows(activity, "  Paint the fence") })
        longPress(activity, "House")
        assertTrue(clickInWindows("Select tasks"))
        assertTrue(clickListRow(activity, "Paint the fence"))
        assertTrue(clickInWindows("Move board"))
        assertTrue(clickInWindows("Work"))
        assertTrue(waitUntil { dbCount("SELECT COUNT(*) FROM board_list_note WHERE board_list_id = ?", work) == 1 })
        assertEquals(2, dbCount("SELECT COUNT(*) FROM board_list_note WHERE board_list_id = ?", house))

        // "House" deleted from its menu, its tasks kept
        longPress(activity, "House")
        assertTrue(clickInWindows("Delete"))
        windowViews().last { it.id == R.id.sheet_primary_action }.performClick()
        idle()
        assertTrue(waitUntil { listCount("title = ?", "House") == 0 })
        assertTrue(waitUntil { shows(activity, "List House deleted") })
        assertEquals(1, listCount("title = ?", "Work"))

        // a new project made while "Work" (0 / 1) is open counts no tasks
        assertTrue(waitUntil { shows(activity, "0 / 1") })
        assertTrue(clickText(activity, "+ New"))
        createList("Shed")
        assertTrue(waitUntil { shows(activity, "0 / 0") })
    }
}
