package app.reminders.status

import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/**
 * Maps a resolved [ReminderStatus] to the label shown for it.
 *
 *   - Pending / Done / Hidden become badge-style labels (a pill, or a neutral
 *     pill for Hidden).
 *   - Next / Ended become plain labels.
 *
 * The UI is expected to choose typography based on [LabelStyle].
 */
fun ReminderStatus.toLabel(today: LocalDate): StatusLabel = when (this) {
    ReminderStatus.Pending -> StatusLabel(text = LabelText.Due, style = LabelStyle.PILL)
    ReminderStatus.Done -> StatusLabel(text = LabelText.Done, style = LabelStyle.PILL)
    ReminderStatus.Hidden -> StatusLabel(text = LabelText.Empty, style = LabelStyle.NEUTRAL_PILL)
    is ReminderStatus.Ended -> StatusLabel(
        text = LabelText.EndedOn(date),
        style = LabelStyle.PLAIN,
    )
    is ReminderStatus.Next -> StatusLabel(
        text = labelForDaysUntil(date, today),
        style = LabelStyle.PLAIN,
    )
}

private fun labelForDaysUntil(date: LocalDate, today: LocalDate): LabelText {
    // This is negative when the date is already past, so the first branch also covers overdue
    // dates.
    val days = ChronoUnit.DAYS.between(today, date)
    return when {
        days <= 0L -> LabelText.Due
        // Six days ahead still shows a weekday, while seven days ahead switches to a calendar
        // date.
        days == 1L -> LabelText.Tomorrow
        // Next 2–6 days: use the weekday.
        days <= 6L -> LabelText.NextWeekday(date)
        // Beyond: calendar date, with the year only when it differs from today's.
        date.year == today.year -> LabelText.NextDate(date)
        else -> LabelText.NextDateWithYear(date)
    }
}
