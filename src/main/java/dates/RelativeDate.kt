package dates

import java.time.LocalDate

/**
 * The day an event is listed under on the timeline, seen from today: an event that began on an
 * earlier day is still running, so it is listed under today; later events keep their own day.
 */
fun relativeDate(date: LocalDate, today: LocalDate): LocalDate = if (date.isBefore(today)) today else date
