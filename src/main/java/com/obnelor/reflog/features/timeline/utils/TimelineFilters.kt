/*
 * Decides which notes, events, reminders and repeating tasks the timeline shows, combining
 * TimelineConfig switches with each item's own status and dates. Notes pass a shared
 * completed/cancelled check before any date test, and reminders also consult the actions recorded
 * in TimelineReminders.
 */
package com.obnelor.reflog.features.timeline.utils

import app.calendar.CalendarEventInstance
import app.reminder.model.Reminder2
import reminder.checkStatusOnDate
import notes.NoteType as ItemType
import app.tasks.Note2
import tasks.getDueDate
import tasks.getDueDateTime
import app.tasks.isCancelled
import app.tasks.isDone
import utils.DateDiffs
import com.obnelor.reflog.features.timeline.TimelineReminders
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig
import repeat.RepeatingTask2
import repeat.computeNextOccurrenceFor
import util.range.ClosedRange
import xk.f_2

object TimelineFilters {

    /**
     * Only task-type notes can be hidden here; non-task notes always pass, whatever their status.
     */
    private fun passesNoteFilter(note: Note2, config: TimelineConfig): Boolean {
        if (!config.showCompletedTasks && note.type == ItemType.TASK && isDone(note.taskStatus)) {
            return false
        }
        if (!config.showCancelledTasks && note.type == ItemType.TASK && isCancelled(note.taskStatus)) {
            return false
        }
        return true
    }

    fun isEventVisibleOn(event: CalendarEventInstance, config: TimelineConfig, date: f_2): Boolean {
        return config.showEvents && event.occursOn(date)
    }

    fun isNoteInTimeRange(note: Note2, config: TimelineConfig, timeRange: ClosedRange): Boolean {
        if (!passesNoteFilter(note, config)) return false
        // Both a due date and a due date-time are required; if either is missing, the note is
        // dropped.
        if (getDueDate(note) == null) return false
        val dueTime = getDueDateTime(note) ?: return false
        return timeRange.contains(dueTime) == true
    }

    fun isNoteOnDate(note: Note2, config: TimelineConfig, date: f_2): Boolean {
        if (!passesNoteFilter(note, config)) return false
        return date == getDueDate(note)
    }

    fun isReminderDue(reminder: Reminder2, config: TimelineConfig, reminders: TimelineReminders, date: f_2, today: f_2): Boolean {
        if (!config.showReminders || !reminder.showInTimeline) return false
        if (!checkStatusOnDate(reminder, date).isActive) return false
        // For today, reminders that already have an action recorded are hidden
        if (date == today) return !reminders.actionsMap.containsKey(reminder.reminderId)
        return date.o(today) >= 0
    }

    /**
     * Reports an active repeating task as old when daysBetween(date, today) exceeds 30, so 31
     * counts as old and exactly 30 does not. The today view never counts as old, and neither does
     * a task whose next occurrence for the date is inactive.
     */
    fun isOldRepeatingTask(task: RepeatingTask2, date: f_2, today: f_2, isToday: Boolean): Boolean {
        if (isToday) {
            return false
        }
        if (!computeNextOccurrenceFor(task, date).isActive) {
            return false
        }
        return DateDiffs.daysBetween(date, today) > 30L
    }
}
