package app.reminders.status

import org.threeten.bp.LocalDate

/**
 * Resolved text shape — the variants carry just the typed data needed to render
 * (a date). The caller decides how to format them.
 */
sealed class LabelText {
    /** Pill: done. */
    object Done : LabelText()

    /** Due; also used when the next date is today or already past. */
    object Due : LabelText()

    /** Pill: empty/neutral indicator (e.g. HIDDEN). */
    object Empty : LabelText()

    /** Plain: next occurrence is tomorrow. */
    object Tomorrow : LabelText()

    /** Plain: next occurrence by weekday (within the following week). */
    data class NextWeekday(val date: LocalDate) : LabelText()

    /** Plain: next occurrence by date (this calendar year). */
    data class NextDate(val date: LocalDate) : LabelText()

    /** Plain: next occurrence by date and year (a different calendar year). */
    data class NextDateWithYear(val date: LocalDate) : LabelText()

    /** Plain: the date a reminder ended. */
    data class EndedOn(val date: LocalDate) : LabelText()
}
