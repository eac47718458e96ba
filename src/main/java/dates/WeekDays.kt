package dates

import java.time.DayOfWeek
import java.time.LocalDate
import time.util.DateUtils

/** The seven dates of date's week, from its weekStart day on. */
fun getWeekDays(date: LocalDate, weekStart: DayOfWeek): List<LocalDate> {
    val first = DateUtils.startOfWeek(date, weekStart)
    return (0L until 7L).map { first.plusDays(it) }
}
