/*
 * A calendar entry pairing a date with its DateType, exposed through CalendarItem.
 */
package calendar

import java.time.LocalDate

data class CalendarDate(
    override val date: LocalDate,
    val type: DateType
) : CalendarItem
