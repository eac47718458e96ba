package com.obnelor.reflog.features.task.repeating.details

import com.obnelor.reflog.features.note.ChecklistState as Checklist
import com.obnelor.reflog.features.tags.component.ManageTagsState as CalendarEvents
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import priority.Priority
import app.alarm.Alarm
import app.relative.RelativeRelation
import app.repeating.RepeatingTask2
import app.repeating.createDefault
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata

/**
 * Defaults for startDate and timezone are read from the clock and system zone each time an
 * instance is built without them, so two default states made on different days differ.
 */
data class RepeatingTaskState(
        val initialized: Boolean = false,
        val isCreateMode: Boolean = true,
        val task: RepeatingTask2 = createDefault(),
        val tags: CalendarEvents = CalendarEvents(),
        val priority: Priority = Priority.UNPRIORITZED,
        val reminders: Set<Alarm> = emptySet(),
        val checklist: Checklist = Checklist(),
        val secondsOfDay: LocalTime? = LocalTime.of(9, 0),
        val repeatMode: RepeatMode = RepeatMode.WEEKLY,
        val metadata: RepetitionMetadata = RepetitionMetadata.createDefault(),
        val endTime: ZonedDateTime? = null,
        val startDate: LocalDate = LocalDate.now(),
        val timezone: ZoneId = ZoneId.systemDefault(),
        val boardListId: String? = null,
        val totalRepeatingTasks: Int = -1,
        val startDateFrozen: Boolean = true,
        val fromBookmarkId: String? = null,
        val fromTaskId: String? = null,
        val savedTitle: String = "",
        val savedDescription: String = "",
        val durationSeconds: Int? = null,
        /** Filled from a bookmark or a task instead of being typed in. */
        val isPrefilled: Boolean = false
) {

    /**
     * True when either source id is set, including when both are.
     */
    /** The stored task or the new-task defaults have not been applied yet. */
    val isLoading: Boolean
        get() = !initialized

    fun hasFromId(): Boolean {
        return fromBookmarkId != null || fromTaskId != null
    }

    // Reminders that are active for the chosen time of day.
    val activeReminders: List<Alarm> by lazy {
        // Computed once per instance. copy() builds a fresh instance, so a changed time or
        // reminder set recomputes the list. Being a body property, it is left out of equals and
        // hashCode.
        reminders.mapNotNull {
           if (it.isActiveAt(secondsOfDay)) it else null
        }
    }
}

/**
 * A reminder counted back from the due time needs a time of day; one set as a time of day on the
 * due date applies either way.
 */
private fun Alarm.isActiveAt(timeOfDay: LocalTime?): Boolean =
    anchor == RelativeRelation.ON_THE_DAY || timeOfDay != null
