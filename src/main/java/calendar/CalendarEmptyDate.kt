/*
 * A calendar entry that carries a date but, unlike CalendarDate, no DateType.
 */
package calendar

import java.time.LocalDate

data class CalendarEmptyDate(
    override val date: LocalDate,
    private val _unusedField: Int
) : CalendarItem
