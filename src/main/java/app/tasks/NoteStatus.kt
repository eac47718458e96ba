package app.tasks

import app.tasks.Note2 as Note
import java.time.ZonedDateTime as DateTime
import java.time.LocalDate
import java.time.LocalTime
import notes.NoteType as ItemType

// ============================================================================
// CONVENIENCE EXTENSIONS
// ============================================================================

/** Is this note completed? */
fun Note.isDone(): Boolean = taskStatus.isDone

/** Is this note overdue? (TASK + PENDING + timestamp date before [date]) */
fun Note.isOverdue(date: LocalDate = LocalDate.now()): Boolean {
    // The checks short-circuit, so timestamp is only read after the null test. Done or non-TASK
    // notes are never overdue, however old their date.
    return type == ItemType.TASK
            && taskStatus.isPending
            && timestamp!=null
            && timestamp.date!! < date
}

/**
 * Is this a log entry? (LOG type, no due date, not placed on a board list)
 */
fun Note.isLogEntry(): Boolean {
    // A LOG that has a timestamp or a list fails this test.
    return type == ItemType.LOG && timestamp == null && list == null
}

/** Is this note unplanned? (no due date and not placed on a board list, as the unplanned lists filter) */
fun Note.isUnplanned(): Boolean = timestamp == null && list == null

/**
 * Is this a standalone task? (TASK + PENDING, no due date, not placed on a board list)
 */
fun Note.isStandaloneTask(): Boolean {
    return type == ItemType.TASK && taskStatus.isPending && timestamp == null && list == null
}

/**
 * Get the effective due time.
 * - Items without a board list and without a timestamp: returns completedAt's time (null if not completed)
 * - Other items: returns timestamp?.time
 */
fun Note.getDueTime(): LocalTime? {
    if (list == null) {
        if (timestamp == null) {
            // Only notes with neither a list nor a timestamp fall back to the completion time. An
            // undone one gets null.
            return completedAt?.toLocalTime()
        }
    }
    // A note on a list with no timestamp gets null even when completed.
    return timestamp?.time
}

/**
 * Get the effective due date as a LocalDate.
 * If forNormalSearchList=true, return the actual timestamp date (nullable).
 * Otherwise:
 * - Items without a board list: returns timestamp's date, else completedAt's date
 * - Other: returns timestamp?.date
 */
fun Note.getDueDate(forNormalSearchList: Boolean = false): LocalDate? {
    if (forNormalSearchList) {
        // Skips the completedAt fallback, so a completed undated note is not given its completion
        // date.
        return timestamp?.date
    }
    if (list == null) {
        // A timestamp, when present, wins over completedAt.
        return timestamp?.date ?: completedAt?.toLocalDate()
    }
    return timestamp?.date
}

/**
 * Get the effective due date+time as a DateTime.
 * If forNormalSearchList=true, return the actual timestamp datetime (nullable).
 * Otherwise:
 * - Items without a board list: returns timestamp's value, else completedAt
 * - Other: returns timestamp?.timestampValue
 */
fun Note.getDueDateTime(forNormalSearchList: Boolean = false): DateTime? {
    if (forNormalSearchList) {
        // Same bypass as getDueDate: only a real timestamp counts.
        return timestamp?.timestampValue
    }
    if (list == null) {
        // The whole completedAt value is returned, date and time, unlike getDueTime.
        return timestamp?.timestampValue ?: completedAt
    }
    return timestamp?.timestampValue
}
