/*
 * Turns calendar event instances into tasks and passes instance changes on to the calendar
 * repository. Both methods first check isSyncable and return null for instances that fail it, so
 * null means the instance was skipped rather than that the work failed.
 */
package com.obnelor.reflog.features.calendar.sync

import app.calendar.CalendarEventInstance
import notes.NoteType as ItemType
import app.tasks.TaskSource as NoteKind
import notes.ItemStatus as TaskStatus
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.notes.emptyNote
import app.notes.isCompleted
import com.obnelor.reflog.data.db.repository.CalendarRepository as CalendarDao2
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceStatus
import calendar.data.isSyncable
import due.DueTimestamp
import priority.Priority
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import time.util.toZonedDateTime

class CalendarTaskSync(
    private val calendarRepository: CalendarDao2,
    private val noteRepository: NoteDao2
) {
    /**
     * Builds a task from the instance, saves it and returns the note id inside a Result. A failure
     * thrown while saving is caught by runCatching and comes back as a failed Result.
     */
    suspend fun createTask(instance: CalendarEventInstance, startDate: LocalDate?, status: TaskStatus): Result<String?>? {
        if (!instance.isSyncable()) {
            return null
        }

        // The instance's own start is used when no date is given or the date matches the
        // instance's date. Otherwise the task lands on startDate at the current local time of day.
        val start = if (startDate == null || instance.startDate == startDate) {
            instance.start
        } else {
            startDate.toZonedDateTime(LocalTime.now())
        }

        // completedAt is set to now only when the status counts as completed.
        val note = emptyNote(type = ItemType.TASK).copy(
            title = instance.title,
            description = "",
            timestamp = DueTimestamp.fromZoned(start),
            completedAt = if (isCompleted(status)) ZonedDateTime.now() else null,
            taskStatus = status,
            priority = Priority.UNPRIORITZED,
            generatedBy = NoteKind.CALENDAR_EVENT,
            deleted = false
        )

        return runCatching { noteRepository.saveFullNote(note, note.tags, emptySet()).id }
    }

    /**
     * Delegates to updateEvent with the deleted flag and returns the status that updateEvent
     * reports.
     */
    suspend fun syncTask(instance: CalendarEventInstance, isDeleted: Boolean): CalendarEventInstanceStatus? {
        if (!instance.isSyncable()) {
            return null
        }

        return calendarRepository.updateEvent(instance, isDeleted)
    }
}
