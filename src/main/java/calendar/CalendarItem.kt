package calendar

import java.time.LocalDate

/** A cell of the month calendar: a date of the month or an empty slot. */
interface CalendarItem {
    val date: LocalDate
}
