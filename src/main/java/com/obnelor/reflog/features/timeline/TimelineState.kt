/*
 * Immutable snapshot of the timeline. It holds the loaded notes, reminders, calendar events and
 * repeating tasks, the built entry list with an optional diff result, the date range and selected
 * day, display flags and list summaries keyed by string. Changes are made through copy().
 */
package com.obnelor.reflog.features.timeline

import androidx.recyclerview.widget.DiffUtil
import app.calendar.CalendarEventInstance
import app.repeating.RepeatingTask2
import lists.ListSummary
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig
import java.time.LocalDate

data class TimelineState(
    val initialized: Boolean = false,
    val notes: TimelineNotes = TimelineNotes(),
    val reminders: TimelineReminders = TimelineReminders(),
    val events: List<CalendarEventInstance> = emptyList(),
    val repeatingTasks: List<RepeatingTask2> = emptyList(),

    val timeline: List<TimelineEntry> = emptyList(),
    val dragState: DiffUtil.DiffResult? = null,

    val startDate: LocalDate = LocalDate.now(),
    val endDate: LocalDate = LocalDate.now(),
    val selectedDate: LocalDate? = null,

    val showEmptyState: Boolean = false,
    val showLoading: Boolean = false,
    val configuration: TimelineConfig = TimelineConfig.createDefault(),

    val boardListNames: Map<String, ListSummary> = emptyMap()
) {
    /**
     * Prints only the flag and the dates, leaving out the lists and the diff result; equals and
     * hashCode still compare every field.
     */
    override fun toString(): String {
        return "TimelineState(initialized=$initialized, startDate=$startDate, endDate=$endDate, selectedDate=$selectedDate)"
    }
}
