/*
 * Turns a calendar event instance into a task and passes completion changes back to the calendar
 * repository. Both methods first ask CalendarMappers.isSyncable and return null when it is false,
 * so a null result means the instance was not handled.
 */
package com.obnelor.reflog.features.calendar.sync

import app.calendar.CalendarEventInstance
import due.DueTimestamp
import notes.NoteDao
import notes.NoteType as ItemType
import tasks.Note
import app.tasks.TaskSource
import notes.ItemStatus as TaskStatus
import tasks.createTask
import app.tasks.isDone
import priority.Priority
import repository.CalendarMappers
import com.obnelor.reflog.data.db.repository.CalendarRepository
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import datetime.DateDiffs

class TaskCalendarLinker(
    private val calendarRepository: CalendarRepository,
    private val noteRepository: NoteDao
) {

    suspend fun linkTaskToCalendar(instance: CalendarEventInstance, newStart: LocalDate?, status: TaskStatus): Note? {
        if (!CalendarMappers.isSyncable(instance)) {
            return null
        }

        // Keeps the instance's own start when no new date is given or the date is unchanged;
        // otherwise the new date is joined with the current local time, so moving the task to
        // another day drops the event's original time of day.
        val start = if (newStart == null || instance.startDate == newStart) {
            instance.startDateTime
        } else {
            DateDiffs.atTime(newStart, LocalTime.now())
        }


        // Only a done status gets a completion time, and that time is the moment of linking, not
        // the end of the event.
        val completedAt = if (status.isDone()) ZonedDateTime.now() else null

        val task = createTask(type = ItemType.TASK).copy(
            title = instance.title,
            description = "",
            timestamp = DueTimestamp.fromDateTime(start),
            completedAt = completedAt,
            taskStatus = status,
            priority = Priority.UNPRIORITZED,
            generatedBy = TaskSource.CALENDAR_EVENT
        )

        return noteRepository.createNote(task)
    }

    suspend fun updateTaskCalendar(instance: CalendarEventInstance, completed: Boolean): Boolean? {
        if (!CalendarMappers.isSyncable(instance)) {
            return null
        }

        // Returns the repository's answer for setting the instance status, which stays distinct
        // from the null returned for instances that cannot be synced.
        return calendarRepository.setInstanceStatus(instance, completed)
    }

}
