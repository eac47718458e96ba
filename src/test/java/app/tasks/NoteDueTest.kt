/*
 * Checks the due-date rules of task notes against a fixed day, 2024-04-10. The first test covers
 * which notes count as overdue, through both the member isOverdue and the extension isOverdueTask.
 * The second covers how a note without a timestamp takes its due date and time from its completion
 * moment. dueOn builds a TASK note from createTask with the given date and no time.
 */
package app.tasks

import app.notes.isOverdueTask
import app.notes.isUndatedTask
import due.DueTimestamp
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import notes.ItemStatus
import notes.NoteType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NoteDueTest {
    /**
     * A fixed date keeps every result independent of the day the tests run.
     */
    private val today = LocalDate.of(2024, 4, 10)
    private fun dueOn(date: LocalDate) = createTask(type = NoteType.TASK).copy(timestamp = DueTimestamp.of(date, null))

    @Test
    fun onlyPendingTasksDueBeforeTodayAreOverdue() {
        val yesterday = dueOn(today.minusDays(1))
        assertTrue(yesterday.isOverdue(today))
        assertTrue(yesterday.isOverdueTask(today))
        // Due today is not overdue, so the check is strictly before today. Each other note changes
        // one property of the overdue note: status DONE or CANCELLED, type LOG, or no timestamp.
        // Each of those alone clears both checks.
        for (note in listOf(dueOn(today), dueOn(today.plusDays(1)), yesterday.copy(taskStatus = ItemStatus.DONE),
                yesterday.copy(taskStatus = ItemStatus.CANCELLED), yesterday.copy(type = NoteType.LOG), yesterday.copy(timestamp = null))) {
            assertFalse(note.isOverdue(today))
            assertFalse(note.isOverdueTask(today))
        }
    }

    @Test
    fun undatedNotesFallBackToTheirCompletionOnlyOffAList() {
        // The completion moment is 18:05 on the test day, in the system zone.
        val completedAt = ZonedDateTime.of(today, LocalTime.of(18, 5), java.time.ZoneId.systemDefault())
        val undated = createTask(type = NoteType.TASK).copy(timestamp = null, completedAt = completedAt, taskStatus = ItemStatus.DONE)
        // With no timestamp and no list, the date and time come from completedAt: 2024-04-10 and
        // 18:05.
        assertEquals(today, undated.getDueDate())
        assertEquals(LocalTime.of(18, 5), undated.getDueTime())
        // With forNormalSearchList set, the completion fallback is not used.
        assertNull(undated.getDueDate(forNormalSearchList = true))
        // Putting the note on a board list turns the completion fallback off for both the date and
        // the time.
        val onList = undated.copy(list = NoteBoardList("l", 1f))
        assertNull(onList.getDueDate())
        assertNull(onList.getDueTime())
        // A set timestamp wins over the completion time.
        assertEquals(today.plusDays(3), undated.copy(timestamp = DueTimestamp.of(today.plusDays(3), null)).getDueDate())
        // isUndatedTask holds for a pending undated note off a list, and not for the same note on
        // a list.
        assertTrue(undated.copy(taskStatus = ItemStatus.PENDING).isUndatedTask)
        assertFalse(onList.copy(taskStatus = ItemStatus.PENDING).isUndatedTask)
    }
}
