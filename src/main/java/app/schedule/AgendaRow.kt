package app.schedule

import app.calendar.CalendarEventInstance
import app.repeating.RepeatingTask2
import app.tasks.Note2
import priority.Priority

/**
 * A row of a day's agenda that has no time of day: an unscheduled task, an all-day calendar event
 * or a repeating task without a time. The time-block view draws them as cards above the grid.
 */
sealed class AgendaRow {
    abstract val id: String
    abstract val title: String
    abstract val priority: Priority?
    abstract val isFinished: Boolean
    abstract val color: Int?

    data class TaskRow(
        override val id: String,
        override val title: String,
        override val priority: Priority?,
        override val isFinished: Boolean,
        val note: Note2,
        override val color: Int?,
        val projectName: String?
    ) : AgendaRow()

    data class EventRow(
        override val id: String,
        override val title: String,
        override val priority: Priority?,
        override val isFinished: Boolean,
        val event: CalendarEventInstance,
        override val color: Int?
    ) : AgendaRow()

    data class RepeatRow(
        override val id: String,
        override val title: String,
        override val priority: Priority?,
        override val isFinished: Boolean,
        val task: RepeatingTask2,
        override val color: Int?,
        val projectName: String?
    ) : AgendaRow()
}

/**
 * Where a block that starts at a time ends: its end time, clamped to the end of the day, and
 * whether it runs on into the next day.
 */
data class TimeSpan(val endTime: java.time.LocalTime, val continuesToNextDay: Boolean)
