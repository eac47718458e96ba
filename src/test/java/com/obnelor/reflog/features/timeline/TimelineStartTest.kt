package com.obnelor.reflog.features.timeline

import android.app.Activity
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reminder.model.createReminder
import app.repeat.RepeatMode
import com.obnelor.reflog.R
import com.obnelor.reflog.broadcasts.ItemStatusActions
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.features.note.NoteFragment
import com.obnelor.reflog.testing.*
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import notes.ItemStatus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * J2: a returning user's start shows the tasks stored for today on the timeline; a task opened
 * from it comes back to the timeline on Back, a date tapped in the week strip comes to the top of
 * the list and the calendar's Today button brings today back, and the timeline survives pause,
 * resume and recreate.
 * A ticked task is drawn done at once and to-do again when unticked; the first task done brings its
 * dialog and the tenth the 10-tasks one, each with its icon; changes made in search, on the
 * board and in the unplanned list show on the timeline when the user comes back.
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

        // a date tapped in the week strip brings its section to the top of the list, today included
        val week = stripWeek(activity)
        val today = LocalDate.now()
        assertTrue(today in week)
        fun onTop(date: LocalDate) = waitUntil { showsOnTop(activity, date) }
        for (date in listOf(week.first { it != today }, week.last { it != today }, today)) {
            tapStripDay(activity, date)
            assertTrue("$date", onTop(date))
        }
        // the calendar's Today button brings today back to the top from a date tapped away
        tapStripDay(activity, week.last { it != today })
        assertTrue(onTop(week.last { it != today }))
        activity.findViewById<View>(R.id.date_pick_button).performClick()
        assertTrue(onTop(today))
        // back from the board, where the app was left and resumed, the list shows the date picked
        // before, and the next date tapped comes to the top
        tapStripDay(activity, week.first { it != today })
        assertTrue(clickText(activity, "Board"))
        controller.pause().stop().start().resume()
        assertTrue(clickText(activity, "Timeline"))
        assertTrue(onTop(week.first { it != today }))
        tapStripDay(activity, today)
        assertTrue(onTop(today))

        controller.pause().stop().start().resume()
        controller.recreate()
        assertTrue(waitUntil { shows(controller.get(), "Water the plants") })
    }

    @Test
    fun theMonthLabelAndArrowExpandTheMonthView_notTheDatePicker() {
        storeTask("Plan the week", time = LocalTime.of(9, 0))
        val activity = startOnTab("timeline").get()
        assertTrue(screenTexts(activity).toString(), waitUntil { titleOf(activity, "Plan the week") != null })
        val container = activity.findViewById<View>(R.id.calendar_container)
        fun monthShown() = container.isShown && views(container).any { it.javaClass.simpleName == "CalendarMonthDateItemView" }
        fun sheetShown() = ShadowDialog.getShownDialogs().any { it.isShowing }
        assertFalse(container.isShown)

        // the month label opens the month view in place, with no date picker sheet
        activity.findViewById<View>(R.id.month_label).performClick()
        assertTrue(dialogTexts().toString(), waitUntil { monthShown() })
        assertFalse(dialogTexts().toString(), sheetShown())
        // the arrow closes it, and opens it again
        activity.findViewById<View>(R.id.expand_arrow).performClick()
        assertTrue(waitUntil { !container.isShown })
        activity.findViewById<View>(R.id.expand_arrow).performClick()
        assertTrue(dialogTexts().toString(), waitUntil { monthShown() })
        assertFalse(dialogTexts().toString(), sheetShown())
    }

    /** The day cells of the week the strip shows, left to right. */
    private fun stripCells(activity: Activity) = views(activity.findViewById(R.id.days_strip))
        .filter { it.javaClass.simpleName == "CalendarStripItemView" && it.getGlobalVisibleRect(Rect()) }

    private fun dayOf(cell: View) = cell.findViewById<TextView>(R.id.day_number).text.toString()

    /** The dates of the shown week, read off the strip from today's day number. */
    private fun stripWeek(activity: Activity): List<LocalDate> {
        val today = LocalDate.now()
        val at = stripCells(activity).indexOfFirst { dayOf(it) == today.dayOfMonth.toString() }
        return stripCells(activity).indices.map { today.plusDays((it - at).toLong()) }
    }

    private fun tapStripDay(activity: Activity, date: LocalDate) {
        stripCells(activity).first { dayOf(it) == date.dayOfMonth.toString() }.performClick()
        idle()
    }

    /** The text of the first date header the timeline list shows. */
    private fun firstListDate(activity: Activity): String? =
        views(activity.findViewById(R.id.timeline_recycler_view)).filterIsInstance<TextView>()
            .firstOrNull { it.id == R.id.title && (it.parent as View).findViewById<View>(R.id.edit_icon) != null }?.text?.toString()

    /** Whether [date]'s header is the first date the timeline list shows. */
    private fun showsOnTop(activity: Activity, date: LocalDate) =
        firstListDate(activity)?.contains(Regex(date.format(DateTimeFormatter.ofPattern("MMM d")) + "\\b")) == true

    /** The title of [title]'s timeline row, or null when the timeline does not show it. */
    private fun titleOf(activity: Activity, title: String): TextView? =
        listRow(activity, title)?.let { row -> views(row).filterIsInstance<TextView>().first { it.text.toString() == title } }

    private fun drawnDone(activity: Activity, title: String) =
        titleOf(activity, title)?.let { it.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0 && it.alpha < 1f } == true

    /** The last dialog on screen that shows [text], also when another dialog came up after it. */
    private fun dialogShowing(text: String) = ShadowDialog.getShownDialogs().lastOrNull { d ->
        d.isShowing && views(d.window!!.decorView).any { it is TextView && it.text.contains(text) }
    }

    /** True when a dialog on screen shows [text] and an icon. */
    private fun dialogWithIcon(text: String) = dialogShowing(text)?.findViewById<ImageView>(android.R.id.icon)?.drawable != null

    /** The texts of every dialog shown so far, open or closed, to tell what came up when a check fails. */
    private fun dialogTexts() = ShadowDialog.getShownDialogs().map { d -> "${d.isShowing}: " + views(d.window!!.decorView).filterIsInstance<TextView>().map { it.text } }

    /**
     * Runs the main looper with its clock held until [condition] holds (false after five seconds). A
     * tick is stored on another thread, and the app reads the done count for its dialogs 30 ms later
     * on that clock, which a waitUntil step would pass at once.
     */
    private fun storedBeforeTheCheck(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return condition()
    }

    @Test
    fun aTickedTaskIsDrawnDone_andToDoAgainWhenUnticked() {
        storeTask("Feed the cat", time = LocalTime.of(8, 0))
        val activity = startOnTab("timeline").get()
        assertTrue(waitUntil { titleOf(activity, "Feed the cat") != null })
        assertFalse(drawnDone(activity, "Feed the cat"))
        fun tick() = tickRow(activity, "Feed the cat")

        tick()
        assertTrue(storedBeforeTheCheck { dbCount("SELECT COUNT(*) FROM note WHERE title = ? AND task_status = 1", "Feed the cat") == 1 })
        // the first task done brings its dialog, with its icon; Back closes it
        assertTrue(dialogTexts().toString(), waitUntil { dialogWithIcon("Your first task is done!") })
        dialogShowing("Your first task is done!")!!.onBackPressed()
        idle(500)
        assertTrue(drawnDone(activity, "Feed the cat"))
        tick()
        assertTrue(waitUntil { dbCount("SELECT COUNT(*) FROM note WHERE title = ? AND task_status = 0", "Feed the cat") == 1 })
        idle(500)
        assertTrue(titleOf(activity, "Feed the cat")!!.let { it.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG == 0 && it.alpha == 1f })
        // the ticks leave the list where it was, on today
        assertTrue(showsOnTop(activity, LocalDate.now()))

        // with nine other tasks done, the tick that makes ten brings the 10-tasks dialog
        (1..9).forEach { ItemStatusActions.markNote(storeTask("Done $it", LocalDate.now().minusDays(1)).id, ItemStatus.DONE, "test") }
        assertTrue(waitUntil { dbCount("SELECT COUNT(*) FROM note WHERE task_status = 1") == 9 })
        tick()
        assertTrue(storedBeforeTheCheck { dbCount("SELECT COUNT(*) FROM note WHERE task_status = 1") == 10 })
        assertTrue(dialogTexts().toString(), waitUntil { dialogWithIcon("10 tasks completed!") && dialogWithIcon("You completed 10 tasks") })
        dialogShowing("10 tasks completed!")!!.onBackPressed()
        idle()
    }

    @Test
    fun aReminderCompletedFromItsTimelineSheetLeavesTheTimeline() {
        runBlocking(Dispatchers.IO) {
            val reminder = createReminder(8 * 3600, RepeatMode.YEARLY).copy(title = "Take vitamins", enabled = true, createNoteWhenDone = false)
            ReminderRepositoryImpl.getInstance().saveReminderWithTags(reminder, emptySet(), emptySet())
        }
        val activity = startOnTab("timeline").get()
        assertTrue(waitUntil { listRow(activity, "Take vitamins") != null })
        assertTrue(clickListRow(activity, "Take vitamins"))
        assertTrue(waitUntil { windowViews().any { it.id == R.id.reminderComplete && it.isShown } })
        tapAny(R.id.reminderComplete)
        assertTrue(waitUntil { listRow(activity, "Take vitamins") == null })
    }

    @Test
    fun changesMadeInSearchOnTheBoardAndInTheUnplannedListShowOnReturn() {
        val garage = storeList("Garage")
        storeList("Attic")
        storeTask("Pay the rent", time = LocalTime.of(7, 0))
        storeTask("Sweep the floor", time = LocalTime.of(6, 0), listId = garage)
        storeTask("Clean the oven", null)
        val activity = startOnTab("timeline").get()
        assertTrue(waitUntil { titleOf(activity, "Pay the rent") != null && titleOf(activity, "Sweep the floor") != null })

        // ticked in search
        assertTrue(clickInWindows("Search"))
        assertTrue(waitUntil { windowViews().any { it.id == R.id.search_edit_text } })
        windowViews().filterIsInstance<EditText>().last { it.id == R.id.search_edit_text }.setText("rent")
        fun found() = windowViews().lastOrNull { it.id == R.id.title && (it as TextView).text.toString() == "Pay the rent" }
        assertTrue(waitUntil { found() != null })
        views(generateSequence(found()) { it.parent as? View }.first { it.parent is RecyclerView }).first { it.id == R.id.check }.performClick()
        assertTrue(waitUntil { dbCount("SELECT COUNT(*) FROM note WHERE title = ? AND task_status = 1", "Pay the rent") == 1 })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(waitUntil { windowViews().none { it.id == R.id.search_edit_text } })
        assertTrue(waitUntil { drawnDone(activity, "Pay the rent") })

        // moved to another list on the board
        assertTrue(clickText(activity, "Board"))
        assertTrue(waitUntil { clickText(activity, "Garage") })
        assertTrue(waitUntil { listRow(activity, "Sweep the floor") != null })
        views(activity.findViewById<RecyclerView>(R.id.list_names)).first { it is TextView && it.text == "Garage" }.performLongClick()
        idle()
        assertTrue(clickInWindows("Select tasks"))
        assertTrue(clickListRow(activity, "Sweep the floor"))
        assertTrue(clickInWindows("Move board"))
        assertTrue(clickInWindows("Attic"))
        assertTrue(waitUntil { listRow(activity, "Sweep the floor") == null })
        assertTrue(clickText(activity, "Timeline"))
        assertTrue(waitUntil { listRow(activity, "Sweep the floor")?.let { row -> views(row).any { it is TextView && it.text.toString() == "Attic" } } == true })

        // planned for today in the unplanned list
        assertTrue(clickText(activity, "Unplanned"))
        assertTrue(clickListRow(activity, "Clean the oven", long = true))
        assertTrue(clickInWindows("Change date"))
        assertTrue(clickInWindows("Today"))
        assertTrue(clickInWindows("Done"))
        assertTrue(waitUntil { listRow(activity, "Clean the oven") == null })
        assertTrue(clickText(activity, "Timeline"))
        assertTrue(waitUntil { titleOf(activity, "Clean the oven") != null })
    }
}
