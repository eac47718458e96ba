package app.notes

import app.tasks.Note2 as Note
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import notes.NoteType as ItemType

/**
 * Static checks about task status (doesn't check repeatingTaskId)
 */

val Note.hasActiveStatus: Boolean get() = DraftFilters.isActive(this.taskStatus)

/** Task with an open status whose day is strictly before [today]. */
fun Note.isOverdueTask(today: LocalDate = LocalDate.now()): Boolean {
    val d = timestamp
    // Strict comparison: a task due today is not yet overdue, but one due yesterday is.
    return type == ItemType.TASK && DraftFilters.isOpen(taskStatus) && d != null && d.dateValue < today
}

/** Open task dated before today: what a board list counts as overdue. */
fun Note.isDatedActive(): Boolean = isOverdueTask()

/**
 * Log without timestamp and board list.
 * Mutually exclusive with [Note.isUndatedTask].
 */
val Note.isUndatedLog: Boolean get() = type == ItemType.LOG && timestamp == null && list == null

/**
 * Like isUndatedLog but only for open tasks, so an undated closed task is neither.
 */
val Note.isUndatedTask: Boolean
    get() = type == ItemType.TASK && DraftFilters.isOpen(taskStatus) && timestamp == null && list == null

/** Get time of the note based on marker date. */
fun Note.getTimeOfDay(): LocalTime? =
    if (list == null && timestamp == null) completedAt?.toLocalTime() else timestamp?.time

/**
 * Get date of the note based on marker date. Without a board list, falls back to the
 * completion date when there is no timestamp.
 */
fun Note.getEffectiveDate(timestampOnly: Boolean = false): LocalDate? {
    if (timestampOnly) return timestamp?.dateValue
    // Off any board list, an undated note falls back to its completion day; on a list it stays
    // dateless.
    if (list == null) {
        return timestamp?.dateValue
            ?: completedAt?.toLocalDate()
    }
    return timestamp?.dateValue
}

/** ZonedDateTime form of [getEffectiveDate]. */
fun Note.getEffectiveDateTime(timestampOnly: Boolean = false): ZonedDateTime? {
    if (timestampOnly) return timestamp?.zonedDateTime
    if (list == null) {
        return timestamp?.zonedDateTime
            ?: completedAt
    }
    return timestamp?.zonedDateTime
}
