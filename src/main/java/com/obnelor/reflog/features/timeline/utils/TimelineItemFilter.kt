/*
 * Decides whether each kind of timeline item shows on a given date or in a time range, using the
 * visibility switches in TimelineConfig. The two note checks share one status filter, which drops
 * completed or cancelled tasks when their switches are off. They then match on the note's
 * effective date or effective date-time.
 */
package com.obnelor.reflog.features.timeline.utils

import app.calendar.CalendarEventInstance
import notes.NoteType as ItemType
import app.tasks.Note2
import app.notes.getEffectiveDate
import app.notes.getEffectiveDateTime
import app.tasks.isCancelled
import app.tasks.isDone
import app.reminder.model.Reminder2
import app.reminder.model.evaluateOn
import app.repeating.RepeatingTask2
import app.repeating.checkRepeatOn
import com.obnelor.reflog.features.timeline.TimelineReminders
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig
import ranges.TimeRange
import time.util.DateUtils
import java.time.LocalDate

object TimelineItemFilter {
    /**
     * Non-task notes always pass. A task fails if it is done while completed tasks are hidden, or
     * cancelled while cancelled tasks are hidden.
     */
    private fun passesNoteFilter(note: Note2, config: TimelineConfig): Boolean {
        if (!config.showCompletedTasks && note.type == ItemType.TASK && note.taskStatus.isDone) {
            return false
        }

        return config.showCancelledTasks || note.type != ItemType.TASK || !note.taskStatus.isCancelled
    }

    fun isEventVisibleOn(event: CalendarEventInstance, config: TimelineConfig, date: LocalDate): Boolean {
        return config.showEvents && event.occursOn(date)
    }

    fun isNoteInTimeRange(note: Note2, config: TimelineConfig, timeRange: TimeRange): Boolean {
        if (!passesNoteFilter(note, config)) {
            return false
        }

        // A note counts only if it has both an effective date and an effective date-time; if
        // either lookup returns null, the note is excluded.
        if (note.getEffectiveDate() == null) {
            return false
        }

        val timestamp = note.getEffectiveDateTime() ?: return false
        return timeRange.contains(timestamp)
    }

    fun isNoteOnDate(note: Note2, config: TimelineConfig, date: LocalDate): Boolean {
        if (!passesNoteFilter(note, config)) {
            return false
        }

        // A null effective date never equals date, so notes without a date are excluded.
        return date == note.getEffectiveDate()
    }

    fun isReminderVisible(
        reminder: Reminder2,
        config: TimelineConfig,
        reminders: TimelineReminders,
        date: LocalDate,
        today: LocalDate
    ): Boolean {
        // For today, a reminder shows only when no action is recorded under its identifier. For
        // any other date the date >= today test applies, so yesterday fails and tomorrow passes.
        return config.showReminders && reminder.showInTimeline && reminder.evaluateOn(date).valid && when(date.compareTo(today)) {
            0 -> !reminders.actions.containsKey(reminder.identifier)
            else -> date >= today
        }
    }

    /**
     * When skip is set the result is always false. Otherwise the task is outdated only when it
     * repeats on date and daysBetween(date, today) is above 30, so a 31-day gap counts as outdated
     * and a 30-day gap does not.
     */
    fun isRepeatingTaskOutdated(task: RepeatingTask2, date: LocalDate, today: LocalDate, skip: Boolean): Boolean {
        if (skip) {
            return false
        }

        // The task repeats on [date] and [date] is more than 30 days away from [today]
        return task.checkRepeatOn(date).valid && (DateUtils.daysBetween(date, today) > 30)
    }
}
