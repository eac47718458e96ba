/*
 * Wraps each kind of timeline entry (notes, reminders, events, repeating tasks and their ghost
 * counterparts) in one sealed type that exposes a shared time of day, priority, title and timed
 * flag, so the sorter can order mixed items without knowing their concrete kind.
 */
package com.obnelor.reflog.features.timeline.utils

import app.calendar.AllDayUtils
import app.calendar.CalendarEventInstance
import app.calendar.GhostCalendarEventInstance
import priority.Priority
import app.reminder.model.Reminder2
import app.sorting.BoardList2
import app.tasks.GhostNote
import app.tasks.Note2
import tasks.getDueTime
import repeat.RepeatingTask2
import xk.h_2
import xk.t_2

sealed class SectionItem(val timeOfDay: h_2, val priority: Priority, val title: String, val isTimed: Boolean) {
    /**
     * A note counts as timed only when getDueTime returns a value; its sort time comes from the
     * separate time argument, not from the note itself.
     */
    data class SectionNote(val note: Note2, val listName: BoardList2?, val time: h_2): SectionItem(time, note.priorityLevel, note.displayTitle, getDueTime(note) != null)
    data class SectionReminder(val reminder: Reminder2): SectionItem(reminder.secondsOfDayValue, Priority.UNPRIORITZED, reminder.heading, true)
    data class SectionEvent(val event: CalendarEventInstance): SectionItem(event.startDateTime.toLocalTime(), Priority.UNPRIORITZED, event.title, !AllDayUtils.isAllDay(event))
    data class SectionRepeatingTask(val task: RepeatingTask2, val listName: BoardList2?, val adjustedTimestamp: t_2, val time: h_2): SectionItem(time, task.priorityValue, task.title, task.secondsOfDay != null)
    data class SectionGhostTask(val note: GhostNote): SectionItem(note.timestampValue.o().toLocalTime(), Priority.UNPRIORITZED, note.heading, true)
    data class SectionGhostEvent(val event: GhostCalendarEventInstance): SectionItem(event.startDateTime.toLocalTime(), Priority.UNPRIORITZED, event.eventTitle, true)
}
