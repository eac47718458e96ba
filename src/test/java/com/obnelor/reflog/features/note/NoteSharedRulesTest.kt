/*
 * Robolectric tests for shared note code, run against one fixture note. They cover mapping a
 * `Note2` to a list row and renaming a tag inside rows. They also cover a parcel round trip of the
 * editor's `NoteExtras`, the default and switched checklist choice of the duplicate sheet, and how
 * `NoteGrouper` buckets due dates by age. The last test checks that one note update posted on the
 * `ResultBus` reaches listeners on both update keys.
 */
package com.obnelor.reflog.features.note

import android.os.Parcel
import android.widget.RadioButton
import app.checklist.SyncMode
import app.notes.AgeBucket
import app.notes.NoteGrouper
import app.sorting.BoardList2
import app.tags.MiniTag
import app.tasks.Note2
import app.tasks.NoteBoardList
import app.tasks.TaskSource
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.note.duplicate.DuplicateChecklistComponent
import com.obnelor.reflog.features.note.shared.DueDateGrouping
import com.obnelor.reflog.features.note.shared.toNoteItem
import com.obnelor.reflog.features.note.shared.withTagInList
import java.time.LocalDate
import java.time.LocalTime
import notes.ItemStatus
import notes.NoteType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import due.DueTimestamp
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import priority.Priority

/** Rules of the shared note code: list rows, the editor's route extras and the duplicate sheet's checklist choice. */
@RunWith(RobolectricTestRunner::class)
class NoteSharedRulesTest {
    private val home = MiniTag("g1", null, "Home", null, false)
    /**
     * A done, high-priority task with one tag, placed in list l1 at order 2 and tied to repeating
     * task t1; the row and grouping tests copy it.
     */
    private val note = Note2(
        id = "n1", title = "Call", description = "About the trip", type = NoteType.TASK, taskStatus = ItemStatus.DONE,
        priority = Priority.HIGH, tags = setOf(home), list = NoteBoardList("l1", 2f), generatedBy = TaskSource.USER,
        repeatingTaskId = "t1", deleted = false
    )

    @Test
    fun listRowTakesTheNoteAndItsListAndFollowsATagRename() {
        val list = BoardList2("l1", "Errands", "#ff0000")
        // The row's list is looked up by the note's list id in the given map, so an empty map
        // leaves `boardList` null. With `repeatingTaskId` set, the row reports `isRepeating`.
        val row = note.toNoteItem(mapOf("l1" to list))
        assertEquals(listOf("n1", "Call", "About the trip"), listOf(row.id, row.title, row.description))
        assertEquals(list, row.boardList)
        assertEquals(Priority.HIGH, row.priority)
        assertTrue(row.isRepeating)
        assertNull(note.toNoteItem(emptyMap()).boardList)

        val renamed = home.copy(name = "House")
        // The renamed tag keeps id g1, and the row's tag set ends up holding the renamed copy in
        // place of the old one.
        val updated = listOf(row).withTagInList(renamed).single() as com.obnelor.reflog.features.note.shared.ListTask
        assertEquals(setOf(renamed), updated.tags)
    }

    @Test
    fun routeExtrasSurviveTheParcel() {
        val extras = NoteExtras(
            title = "Plan", type = NoteType.TASK, date = LocalDate.of(2024, 5, 6), time = LocalTime.MIDNIGHT,
            durationSeconds = 900, checklistItemExtra = ChecklistItemExtra("i1", "n1"), createFromWidget = true,
            quickAddChecklistTitles = listOf("a", "b"), priority = Priority.LOW,
            reminders = listOf(ResolvedReminderExtra("r1", "r30m", 1000L)), tagIds = listOf("g1")
        )
        val parcel = Parcel.obtain()
        extras.writeToParcel(parcel, 0)
        // Rewinds the parcel to its start; without it `createFromParcel` would begin reading where
        // writing ended.
        parcel.setDataPosition(0)
        assertEquals(extras, NoteExtras.createFromParcel(parcel))
        parcel.recycle()

        // Unset fields come back unset rather than as the markers that stand for them.
        val empty = Parcel.obtain()
        NoteExtras().writeToParcel(empty, 0)
        empty.setDataPosition(0)
        // A default `NoteExtras` is expected to read back with its three list fields null.
        assertEquals(NoteExtras(quickAddChecklistTitles = null, reminders = null, tagIds = null), NoteExtras.createFromParcel(empty))
        empty.recycle()
    }

    @Test
    fun duplicateSheetCopiesOnlyUnfinishedItemsUntilToldOtherwise() {
        val component = DuplicateChecklistComponent(RuntimeEnvironment.getApplication())
        // A new sheet starts on copying only unfinished items, and clicking the "all" radio button
        // switches its value to `COPY_ALL`.
        assertEquals(SyncMode.COPY_ONLY_INCOMPLETE, component.value)
        component.findViewById<RadioButton>(R.id.duplicate_checklist_all)!!.performClick()
        assertEquals(SyncMode.COPY_ALL, component.value)
    }

    @Test
    fun overdueListPutsUndatedAndNotYetDueFirstThenAgesOldestLast() {
        val today = LocalDate.now()
        fun due(id: String, daysAgo: Long?) = note.copy(id = id, timestamp = daysAgo?.let { DueTimestamp.of(today.minusDays(it), null) })
        // Relative to today: 3 and 5 days ago fall in `LAST_7_DAYS`, 10 days in `WEEK_1` and 400
        // days in `YEAR_1`. An undated note and one due today land in the null group, which comes
        // first.
        val groups = NoteGrouper.groupNotes(
            RuntimeEnvironment.getApplication(),
            listOf(due("year", 400), due("undated", null), due("week", 10), due("days", 3), due("today", 0), due("days2", 5))
        )
        assertEquals(listOf(null, AgeBucket.LAST_7_DAYS, AgeBucket.WEEK_1, AgeBucket.YEAR_1), groups.map { it.group })
        assertTrue(groups.all { it.groupBy == DueDateGrouping.OVERDUE })
        assertEquals(setOf("undated", "today"), groups[0].items.map { it.id }.toSet())
        // Within a bucket the latest due date comes first.
        assertEquals(listOf("days", "days2"), groups[1].items.map { it.id })
    }

    @Test
    fun noteChangeReachesListenersOfBothKeys() {
        val seen = mutableListOf<Any?>()
        val bus = ResultBus.getFirstInstance()
        // Each `subscribe` returns a function that ends that subscription. Calling both before
        // asserting keeps these listeners off the shared bus for later tests. One post must reach
        // both keys with the same event object.
        val stops = listOf("note_updated", "note_updated_ui").map { key -> bus.subscribe(key) { seen.add(it) } }
        val event = NoteEvent.Updated(NoteScreen.BOARD_PAGE, note)
        event.postNoteUpdate()
        stops.forEach { it() }
        assertEquals(listOf<Any?>(event, event), seen)
    }
}
