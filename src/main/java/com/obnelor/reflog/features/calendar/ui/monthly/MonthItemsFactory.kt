/*
 * Lists every day a month page shows, from the week start on or before the 1st to the week end on
 * or after the last day, as DateUtils computes them for the given first weekday.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import calendar.CalendarDate
import calendar.CalendarItem
import calendar.DateType
import time.util.DateUtils
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

internal object MonthItemsFactory {

    fun buildMonthItems(month: YearMonth, minDate: LocalDate?, week: DayOfWeek): List<CalendarItem> {
        return createMonthItems(month, minDate, week)
    }

    private fun createMonthItems(firstDate: YearMonth, minDate: LocalDate?, weekStart: DayOfWeek): List<CalendarItem> {
        val items = mutableListOf<CalendarItem>()
        val startDate = DateUtils.startOfWeek(LocalDate.of(firstDate.year, firstDate.month, 1), weekStart)
        val endDate =  DateUtils.endOfWeek(LocalDate.of(firstDate.year, firstDate.month, 1).plusMonths(1).minusDays(1), weekStart)

        var date = startDate
        while (date <= endDate) {
            // Order matters: the minDate check comes first, so a day before minDate is
            // NOT_SELECTABLE even when it belongs to a neighbouring month. EMPTY is never produced
            // here.
            when {
                minDate != null && (date < minDate) -> items.add(CalendarDate(date, DateType.NOT_SELECTABLE))
                date.month != firstDate.month -> items.add(CalendarDate(date, DateType.OTHER_MONTH))
                else -> items.add(CalendarDate(date, DateType.REGULAR))
            }
            date = date.plusDays(1)
        }

        return items
    }
}
