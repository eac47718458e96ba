package app.repeating

import androidx.room.Room
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.repeat.WeekdayLists
import app.tags.MiniTag
import app.tasks.NoteBoardList
import app.tasks.TaskSource
import com.obnelor.reflog.core.db.ReflogDb
import com.obnelor.reflog.data.task.repeating.toDomain
import com.obnelor.reflog.data.task.repeating.toEntity
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.Executors
import notes.NoteType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import priority.Priority

/**
 * The rules the repeating-task generator and repository rest on: on which dates a task occurs, the
 * note made for one date, the changes a save records, and the stored row.
 */
@RunWith(RobolectricTestRunner::class)
class RepeatingTaskRulesTest {
    private val zone = ZoneId.systemDefault()
    private val monday = LocalDate.of(2024, 4, 1)
    private val wednesday = LocalDate.of(2024, 4, 3)
    /**
     * 8:00 in the device zone on a given date, the moment passed to checkRepeat.
     */
    private fun at(date: LocalDate) = ZonedDateTime.of(date, LocalTime.of(8, 0), zone)

    /** Weekly on Wednesdays at 9:00, starting on a Monday. */
    private fun task(mode: RepeatMode = RepeatMode.WEEKLY, end: ZonedDateTime? = null) = createDefault().copy(
        id = "t1", title = "Water plants", priority = Priority.HIGH, repeatMode = mode, startDate = monday,
        secondsOfDay = LocalTime.of(9, 0), endTimestamp = end, reminders = setOf("r30m", "bad"),
        metadata = RepetitionMetadata.createDefault().copy(weekly = WeekdayLists.weekWithDay(2)),
        tags = setOf(MiniTag("g1", null, "Home", null, false))
    )

    @Test
    fun occursOnItsStartDateThenOnItsWeekdaysUntilItEnds() {
        // The task ends at noon on Wednesday April 17.
        val t = task(end = ZonedDateTime.of(LocalDate.of(2024, 4, 17), LocalTime.NOON, zone))
        // The start date counts even though it is a Monday and the rule picks Wednesdays; the day
        // before it does not.
        assertTrue(t.checkRepeat(at(monday)).valid)
        assertFalse(t.checkRepeat(at(monday.minusDays(1))).valid)
        assertTrue(t.checkRepeat(at(wednesday)).valid)
        assertFalse(t.checkRepeat(at(wednesday.plusDays(1))).valid)
        // April 24 is a Wednesday after the end, so the task no longer occurs on it.
        assertFalse(t.checkRepeat(at(LocalDate.of(2024, 4, 24))).valid)
        // isEndedBy is already true on the end date and false on the day before.
        assertTrue(t.isEndedBy(LocalDate.of(2024, 4, 17)))
        assertFalse(t.isEndedBy(LocalDate.of(2024, 4, 16)))
        // An INVALID mode never occurs, not even on its start date.
        assertFalse(task(mode = RepeatMode.INVALID).checkRepeat(at(monday)).valid)
    }

    @Test
    fun instanceNoteCarriesTheTaskOnItsDateAndFollowsLaterEdits() {
        val created = at(monday)
        // The note for Wednesday, placed on list l1 at order 5 and given the creation time.
        val note = task().toNote(wednesday, null, NoteBoardList("l1", 5f), created)
        assertEquals("", note.id)
        assertEquals(listOf("Water plants", "t1"), listOf(note.title, note.repeatingTaskId))
        assertEquals(NoteType.TASK, note.type)
        assertEquals(TaskSource.REPEATING_TASK, note.generatedBy)
        assertEquals(Priority.HIGH, note.priority)
        // The note's due combines the instance date with the task's time of day, 9:00.
        assertEquals(wednesday, note.timestamp!!.date)
        assertEquals(LocalTime.of(9, 0), note.timestamp!!.time)
        assertEquals(created, note.created)
        assertEquals(task().tags, note.tags)
        assertEquals(NoteBoardList("l1", 5f), note.list)
        // The unreadable pattern is skipped; "r30m" is half an hour before 9:00.
        assertEquals(listOf(ZonedDateTime.of(wednesday, LocalTime.of(8, 30), zone)), note.reminders.map { it.timestamp })

        // updateNote applies a retitled task with the time moved to 18:00 to the existing note.
        val edited = task().copy(title = "Water all plants", secondsOfDay = LocalTime.of(18, 0)).updateNote(note)
        assertEquals("Water all plants", edited.title)
        // The date stays the instance's Wednesday; only the time changes.
        assertEquals(wednesday, edited.timestamp!!.date)
        assertEquals(LocalTime.of(18, 0), edited.timestamp!!.time)
        // The reminder is recomputed from r30m against the new time: 18:00 − 30 minutes = 17:30.
        assertEquals(listOf(ZonedDateTime.of(wednesday, LocalTime.of(17, 30), zone)), edited.reminders.map { it.timestamp })
        // The note keeps its board list l1.
        assertEquals(note.list, edited.list)
    }

    @Test
    fun diffRecordsOnlyChangedFieldsAndTellsScheduleChanges() {
        val old = task()
        // Only the list, the reminders and updatedAt change. Changes are looked up by column name,
        // such as list_id and updated_at.
        val moved = RepeatingTaskDiff(old, old.copy(boardList = "l2", reminders = emptySet(), updatedAt = 99))
        assertEquals("l2", moved.getChange("list_id")?.newValue)
        assertEquals(emptySet<String>(), moved.getChange("reminders")?.newValue)
        assertEquals(99L, moved.getChange("updated_at")?.newValue)
        // Unchanged fields, title and checklist, have no entry.
        assertNull(moved.getChange("title"))
        assertNull(moved.getChange("checklist"))
        // A new list or new reminders count as content changes but not as schedule changes.
        assertFalse(moved.hasScheduleChange())
        assertTrue(moved.hasContentChanges())
        // A new interval in the metadata does count as a schedule change.
        assertTrue(RepeatingTaskDiff(old, old.copy(metadata = old.metadata.copy(interval = 2))).hasScheduleChange())
    }

    @Test
    fun storedRowReadsBackAsTheSameTask() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ReflogDb::class.java).build()
        // The DAO calls run on their own thread, as Room by default refuses queries on the main
        // thread.
        val executor = Executors.newSingleThreadExecutor()
        try {
            // Timestamps, lastCreated and duration are filled in so that their columns take part
            // in the comparison.
            val stored = task(end = ZonedDateTime.of(LocalDate.of(2024, 6, 30), LocalTime.NOON, zone)).copy(
                createdAt = 100, updatedAt = 200, lastCreated = 300, durationSeconds = 1800
            )
            val loaded = executor.submit<RepeatingTask2> {
                db.repeatingTaskDao().insert(stored.toEntity())
                db.repeatingTaskDao().getById("t1").toDomain()
            }.get()
            // Tags and reminder patterns live in their own tables, so the row brings back none.
            assertEquals(stored.copy(tags = emptySet(), reminders = emptySet()), loaded)
        } finally {
            executor.shutdown()
            db.close()
        }
    }
}
