package dates

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Whole days from `from` to `date`: positive when date is later, so daysBetween(today, yesterday)
 * is -1.
 */
fun daysBetween(date: LocalDate, from: LocalDate): Long = ChronoUnit.DAYS.between(from, date)

fun daysBetween(date: org.threeten.bp.LocalDate, from: org.threeten.bp.LocalDate): Long =
    org.threeten.bp.temporal.ChronoUnit.DAYS.between(from, date)
