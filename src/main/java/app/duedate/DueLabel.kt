package app.duedate

import java.time.LocalDate

/**
 * The text a due label shows; dated variants carry the day and leave its formatting to the UI.
 */
sealed class DueLabel {
    object Today : DueLabel()
    object Done : DueLabel()
    object NoDate : DueLabel()
    object Tomorrow : DueLabel()
    data class Ended(val date: LocalDate) : DueLabel()
    data class Weekday(val date: LocalDate) : DueLabel()
    data class MonthDay(val date: LocalDate) : DueLabel()
    data class FullDate(val date: LocalDate) : DueLabel()
}

/** How a due label is drawn: the same pill/plain treatments as the reminder status labels. */
typealias DueStyle = app.reminders.status.LabelStyle

/** A due label with its visual treatment. */
data class TaskStatus(val label: DueLabel, val style: DueStyle)
