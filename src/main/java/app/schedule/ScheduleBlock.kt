package app.schedule

import app.calendar.CalendarEventInstance
import app.tasks.Note2
import priority.Priority
import app.repeating.RepeatingTask2
import app.tags.MiniTag as Tag2
import java.time.LocalTime
import java.time.temporal.ChronoUnit

/**
 * Sealed, so a `when` over ScheduleBlock must cover all four block kinds, and adding a kind makes
 * every exhaustive `when` fail to compile.
 */
sealed class ScheduleBlock {
    abstract val id: String
    abstract val title: String
    abstract val startTime: LocalTime // Display start time for this segment
    abstract val endTime: LocalTime   // Display end time for this segment
    abstract val priority: Priority?
    abstract val tags: List<Tag2>
    abstract val isFinished: Boolean
    /**
     * On a continuation segment this can differ from startTime, so that the actual start can still
     * be shown.
     */
    abstract val trueStartTime: LocalTime // The actual time the task/event originally started (for display context)

    abstract val isContinuationSegment: Boolean

    abstract val continuesToNextDay: Boolean

    /**
     * LocalTime has no date, so this is negative whenever endTime is earlier than startTime.
     * Partial minutes are truncated: 09:15 to 10:45 gives 90, and 10:00:30 to 10:01:00 gives 0.
     */
    val durationMinutes: Long
        get() = ChronoUnit.MINUTES.between(startTime, endTime)

    /**
     * Narrows priority to non-null, unlike the other block kinds.
     */
    data class RepeatingTaskBlock(
        override val id: String,
        override val title: String,
        override val startTime: LocalTime,
        override val endTime: LocalTime,
        override val priority: Priority,
        override val tags: List<Tag2>,
        override val isFinished: Boolean = false,
        val repeatingTask: RepeatingTask2,
        val verticalIndicatorColor: Int? = null, // Color for vertical indicator
        val projectName: String? = null,
        override val trueStartTime: LocalTime = startTime, // Defaults to startTime
        override val isContinuationSegment: Boolean = false,
        override val continuesToNextDay: Boolean = false
    ) : ScheduleBlock()

    /**
     * No defaults here, so every caller must pass trueStartTime and both segment flags explicitly.
     */
    data class TaskBlock(
        override val id: String,
        override val title: String,
        override val startTime: LocalTime,
        override val endTime: LocalTime,
        override val priority: Priority?,
        override val tags: List<Tag2>,
        val checklistProgress: Progress?,
        override val isFinished: Boolean,
        val note: Note2, // Store the full note object
        val verticalIndicatorColor: Int?, // Store the color of the vertical indicator line
        val projectName: String?,
        override val trueStartTime: LocalTime,
        override val isContinuationSegment: Boolean,
        override val continuesToNextDay: Boolean
    ) : ScheduleBlock()

    data class ReminderBlock(
        override val id: String,
        override val title: String,
        override val startTime: LocalTime,
        override val endTime: LocalTime,
        override val priority: Priority?,
        override val tags: List<Tag2>,
        override val isFinished: Boolean = false,
        override val trueStartTime: LocalTime = startTime, // Defaults to startTime
        override val isContinuationSegment: Boolean = false,
        override val continuesToNextDay: Boolean = false
    ) : ScheduleBlock()

    /**
     * Khối cho các sự kiện lịch.
     */
    data class EventBlock(
        override val id: String,         // ID của khối
        override val title: String,      // Tiêu đề của khối
        override val startTime: LocalTime, // Display start time 
        override val endTime: LocalTime,   // Display end time
        override val priority: Priority?, // Mức độ quan trọng
        override val tags: List<Tag2>,      // Thẻ/nhãn
        override val isFinished: Boolean = false, // Trạng thái hoàn thành
        val event: CalendarEventInstance,   // Đối tượng sự kiện lịch gốc
        val verticalIndicatorColor: Int? = null, // Color for vertical indicator line
        override val trueStartTime: LocalTime = startTime, // Defaults to startTime
        override val isContinuationSegment: Boolean = false,
        override val continuesToNextDay: Boolean = false
    ) : ScheduleBlock()
}
