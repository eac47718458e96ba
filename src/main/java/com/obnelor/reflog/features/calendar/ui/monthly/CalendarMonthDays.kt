/*
 * Builds the flat list of day cells for one month. The list runs day by day from the grid start of
 * the month's first day to the grid end of its last day, and each cell is tagged with a
 * CalendarDateType.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import calendar.CalendarDate
import app.calendar.model.CalendarDateType
import app.calendar.model.CalendarItem
import dates.gridEnd
import dates.gridStart
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

fun getMonthDays(month: YearMonth, selection: LocalDate?, weekStart: DayOfWeek): List<CalendarItem> {
    return buildMonthDays(month, selection, weekStart)
}

private fun buildMonthDays(month: YearMonth, selection: LocalDate?, weekStart: DayOfWeek): List<CalendarItem> {
    val list = mutableListOf<CalendarItem>()

    val startDate = LocalDate.of(month.year, month.monthValue, 1).gridStart(weekStart)
    // Finds the month's last day as the first of the next month minus one day, so month lengths
    // need no special case.
    val endDate = LocalDate.of(month.year, month.monthValue, 1).plusMonths(1L).minusDays(1L).gridEnd(weekStart)

    var itr = startDate
    while (itr <= endDate) {

        val date = when {
            // This branch is checked first, so a day before the selection is NOT_SELECTABLE even
            // when it falls in a neighbouring month.
            selection != null && itr < selection -> CalendarDate(itr, CalendarDateType.NOT_SELECTABLE)
            itr.monthValue != month.monthValue -> CalendarDate(itr, CalendarDateType.OTHER_MONTH)
            else -> CalendarDate(itr, CalendarDateType.REGULAR)
        }

        list.add(date)

        itr = itr.plusDays(1L)
    }

    return list
}
