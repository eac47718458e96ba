/*
 * Represents items on a day schedule as a sealed hierarchy of four variants: tasks, reminders,
 * calendar events and repeating tasks. Every variant shares time bounds, priority, tags, finish
 * state and three fields describing a block split across days. Three variants also carry their
 * source object; ReminderBlock carries only the shared fields.
 */
package app.preview

import app.calendar.CalendarEventInstance
import app.tags.MiniTag
import app.tasks.Note2
import java.time.temporal.ChronoUnit
import priority.Priority
import repeat.RepeatingTask2
import java.time.LocalTime

sealed class ScheduleBlock {
    abstract val id: String
    abstract val title: String
    abstract val startTime: LocalTime
    abstract val endTime: LocalTime
    /**
     * Defaults to startTime in every variant except TaskBlock, which must pass it explicitly.
     */
    abstract val trueStartTime: LocalTime
    abstract val priority: Priority?
    abstract val tags: List<MiniTag>
    abstract val isFinished: Boolean

    abstract val isContinuationSegment: Boolean

    abstract val continuesToNextDay: Boolean

    /**
     * The only variant with no default values, so callers must set the split fields and finish
     * state themselves.
     */
    data class TaskBlock(

        override val id: String,
        override val title: String,
        override val startTime: LocalTime,
        override val endTime: LocalTime,
        override val priority: Priority?,
        override val tags: List<MiniTag>,
        val checklistProgress: ChecklistProgress?,
        override val isFinished: Boolean,
        val note: Note2,
        val verticalIndicatorColor: Int?,
        val projectName: String?,
        override val trueStartTime: LocalTime,
        override val isContinuationSegment: Boolean,

        override val continuesToNextDay: Boolean
    ) : ScheduleBlock()

    /**
     * With its defaults, a reminder is built unfinished and unsplit, with trueStartTime equal to
     * startTime.
     */
    data class ReminderBlock(
        override val id: String,
        override val title: String,

        override val startTime: LocalTime,
        override val endTime: LocalTime,
        override val priority: Priority?,
        override val tags: List<MiniTag>,
        override val isFinished: Boolean = false,
        override val trueStartTime: LocalTime = startTime,
        override val isContinuationSegment: Boolean = false,
        override val continuesToNextDay: Boolean = false
    ) : ScheduleBlock()

    data class EventBlock(
        override val id: String,
        override val title: String,
        override val startTime: LocalTime,
        override val endTime: LocalTime,
        override val priority: Priority?,
        override val tags: List<MiniTag>,
        override val isFinished: Boolean = false,
        val event: CalendarEventInstance,
        val verticalIndicatorColor: Int? = null,
        override val trueStartTime: LocalTime = startTime,
        override val isContinuationSegment: Boolean = false,
        override val continuesToNextDay: Boolean = false
    ) : ScheduleBlock()

    /**
     * Priority is narrowed to non-null here, so a repeating task block always has a priority.
     */
    data class RepeatingTaskBlock(
        override val id: String,
        override val title: String,
        override val startTime: LocalTime,
        override val endTime: LocalTime,
        override val priority: Priority,
        override val tags: List<MiniTag>,
        override val isFinished: Boolean = false,

        val repeatingTask: RepeatingTask2,
        val verticalIndicatorColor: Int? = null,
        val projectName: String? = null,
        override val trueStartTime: LocalTime = startTime,
        override val isContinuationSegment: Boolean = false,
        override val continuesToNextDay: Boolean = false
    ) : ScheduleBlock()

    /**
     * Counts whole minutes with truncation, so 09:00 to 10:30 gives 90 and 09:00:30 to 09:01 gives
     * 0. It is negative when endTime is earlier, so 23:00 to 01:00 gives -120.
     */
    val durationMinutes: Long
        get() = ChronoUnit.MINUTES.between(startTime, endTime)
}
