package com.obnelor.reflog.features.quickadd

import com.obnelor.reflog.R
import com.obnelor.reflog.testing.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import priority.Priority
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

/**
 * J5: the timeline's add button opens the quick add sheet; Save of an empty line stores nothing and
 * keeps the sheet; a typed line is stored with the date, time and priority that it names.
 */
@RunWith(RobolectricTestRunner::class)
class QuickAddTest {

    @Test
    fun quickAddStoresTheParsedTaskAndRefusesAnEmptyLine() {
        val activity = startOnTab("timeline").get()
        windowViews().first { it.id == R.id.fab }.performClick()
        assertTrue(waitUntil { shows(activity, "Add a task, e.g.") })

        val before = storedNotes().size
        assertTrue(clickNode(activity, "Save"))
        idle(500)
        assertEquals(before, storedNotes().size)
        assertTrue(shows(activity, "Add a task, e.g."))

        typeInto(activity, "Call Anna tomorrow 5pm p1")
        idle(1000)
        assertTrue(clickNode(activity, "Save"))
        assertTrue(waitUntil { storedNotes().size > before })
        val task = storedNotes().single { it.title.trim() == "Call Anna" }
        assertEquals("Call Anna", task.title.trim())
        assertEquals(LocalDate.now().plusDays(1), task.timestamp?.date)
        assertEquals(LocalTime.of(17, 0), task.timestamp?.time)
        assertEquals(Priority.URGENT, task.priority)

        // The task shows on the timeline at once; one added on the Unplanned tab shows there, and
        // one added on a board list shows there and on the timeline when the user comes back.
        assertTrue(waitUntil { listRow(activity, "Call Anna") != null })
        storeList("Home")
        fun quickAdd(line: String) {
            clickNode(activity, "Close sheet")
            windowViews().first { it.id == R.id.fab }.performClick()
            assertTrue(waitUntil { shows(activity, "Add a task, e.g.") })
            typeInto(activity, line)
            idle(1000)
            assertTrue(clickNode(activity, "Save"))
        }
        assertTrue(clickText(activity, "Unplanned"))
        quickAdd("Sort the mail")
        assertTrue(waitUntil { listRow(activity, "Sort the mail") != null })
        assertTrue(clickText(activity, "Board"))
        assertTrue(waitUntil { clickText(activity, "Home") })
        quickAdd("Call the bank today 3pm")
        assertTrue(waitUntil { listRow(activity, "Call the bank") != null })
        assertTrue(clickText(activity, "Timeline"))
        assertTrue(waitUntil { listRow(activity, "Call the bank") != null })

        // A line led by a list mention and naming a date and a time keeps its title whole.
        val tomorrow = LocalDate.now().plusDays(1)
        quickAdd("#Home tomorrow 5pm Buy milk")
        assertTrue(waitUntil { listRow(activity, "Buy milk") != null })
        assertEquals("Buy milk", views(listRow(activity, "Buy milk")!!).filterIsInstance<android.widget.TextView>()
            .first { it.text.contains("Buy milk") }.text.toString().trim())
        assertEquals(tomorrow, storedNotes().single { it.title.contains("Buy milk") }.timestamp?.date)
    }

    /** A weekday entry on the board goes into the list shown, with its date; the Unplanned tab's quick add right after holds no list. */
    @Test
    fun quickAddOnTheBoardAndThenOnUnplannedKeepsEachScreensList() {
        val garden = storeList("Garden")
        val activity = startOnTab("board").get()
        val names = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_names)
        assertTrue(waitUntil { views(names).any { it is android.widget.TextView && it.text == "Garden" } })
        views(names).first { it is android.widget.TextView && it.text == "Garden" }.performClick()
        idle()
        windowViews().last { it.id == R.id.fab }.performClick()
        assertTrue(waitUntil { shows(activity, "Add a task, e.g.") })
        typeInto(activity, "Water plants next friday 8am p3")
        val friday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY))
        assertTrue(waitUntil { listOf("#Garden", friday.format(DateTimeFormatter.ofPattern("MMM d")), "8:00 AM", "Medium").all { shows(activity, it) } })
        assertTrue(clickNode(activity, "Save"))
        assertTrue(waitUntil { storedNotes().any { it.title.trim() == "Water plants" } })
        val task = storedNotes().single { it.title.trim() == "Water plants" }
        assertEquals(friday, task.timestamp?.date)
        assertEquals(LocalTime.of(8, 0), task.timestamp?.time)
        assertEquals(Priority.MEDIUM, task.priority)
        assertEquals(garden, task.list?.listId)

        assertTrue(clickText(activity, "Unplanned"))
        assertTrue(waitUntil { shows(activity, "Unplanned tasks") })
        windowViews().last { it.id == R.id.fab }.performClick()
        assertTrue(waitUntil { shows(activity, "Add a task, e.g.") })
        typeInto(activity, "Phone the plumber")
        assertTrue(waitUntil { shows(activity, "Phone the plumber") })
        assertFalse(shows(activity, "#Garden"))
        assertTrue(clickNode(activity, "Save"))
        assertTrue(waitUntil { storedNotes().any { it.title.trim() == "Phone the plumber" } })
        assertNull(storedNotes().single { it.title.trim() == "Phone the plumber" }.list)
    }
}
