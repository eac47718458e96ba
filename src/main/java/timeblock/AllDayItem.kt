package timeblock

import app.calendar.CalendarEventInstance
import app.repeating.RepeatingTask2
import app.tasks.Note2

/**
 * A row of the time-block day view's all-day strip: a task with no start time, an event that
 * covers the whole day, or a repeating task of that day.
 */
sealed class AllDayItem {
    data class Task(val note: Note2) : AllDayItem()
    data class Event(val event: CalendarEventInstance) : AllDayItem()
    data class RepeatingTask(val task: RepeatingTask2) : AllDayItem()
}
