package timeblock

import app.tasks.Note2
import java.time.LocalDate

/**
 * The dates a note's time block covers: its date, and also the next date when a timed note's
 * duration runs past midnight. Null for a note without a date.
 */
fun Note2.timeBlockDates(): Set<LocalDate>? {
    val due = timestamp ?: return null
    val time = due.time ?: return setOf(due.date)
    val endSeconds = time.toSecondOfDay() + (durationSeconds ?: 0)
    return if (endSeconds > 24 * 60 * 60) setOf(due.date, due.date.plusDays(1)) else setOf(due.date)
}
