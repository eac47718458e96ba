/*
 * Turns a DueState into a TaskStatus label and style for a given day; dated states get the plain
 * style and the others get pills.
 */
package app.duedate

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Maps a [DueState] at [today] to a [TaskStatus] (label + style).
 */
fun DueState.toStyle(today: LocalDate): TaskStatus = when (this) {
    // Overdue is shown with the Today label.
    DueState.Overdue -> TaskStatus(DueLabel.Today, DueStyle.PILL)
    DueState.Done -> TaskStatus(DueLabel.Done, DueStyle.PILL)
    DueState.NoDate -> TaskStatus(DueLabel.NoDate, DueStyle.NEUTRAL_PILL)
    is DueState.Ended -> TaskStatus(DueLabel.Ended(date), DueStyle.PLAIN)
    is DueState.Next -> TaskStatus(dueLabel(date, today), DueStyle.PLAIN)
}

private fun dueLabel(date: LocalDate, today: LocalDate): DueLabel {
    // Negative for past dates, which fall into Today.
    val days = ChronoUnit.DAYS.between(today, date)

    return when  {
        days <= 0L -> DueLabel.Today
        days == 1L -> DueLabel.Tomorrow
        // Checked before the year test, so Dec 30 to Jan 2 (3 days) gives Weekday, while 40 days
        // ahead in the same year gives MonthDay.
        days <= 6L -> DueLabel.Weekday(date)
        date.year == today.year -> DueLabel.MonthDay(date)
        else -> DueLabel.FullDate(date)
    }
}

/** Object form of [toStyle], as the repeating list calls it. */
object DueStyleMapper {
    fun toStyle(state: DueState, today: LocalDate): TaskStatus = state.toStyle(today)
}
