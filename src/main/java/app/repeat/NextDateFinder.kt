/*
 * Finds the first date on or after a starting day on which a repeating entry falls. findNext moves
 * the start one day ahead once the clock time has reached the given time, then findNextForDate
 * passes it to a per-mode search, and DAILY returns the start itself. No state is kept between
 * calls.
 */
package app.repeat

import java.time.LocalDate
import java.time.LocalTime
import java.time.Month
import java.time.MonthDay

object NextDateFinder {

    /**
     * Checks the start day and the 39 days after it, so a set with no value in 1..31 never matches
     * and yields null. Example: {31} searched from the 29th of a 30-day month returns the 30th.
     */
    private fun findMonthlyDate(metadata: RepetitionMetadata, date: LocalDate): LocalDate? {
        if (metadata.daysOfMonth.isEmpty()) {
            return null
        }

        var nextDate = date
        for (i in 0 until 40) {

            val dayOfMonth = nextDate.dayOfMonth
            val monthDays = nextDate.month.length(nextDate.isLeapYear())
            // Feb 28 of a non-leap year covers 29, 30 and 31, and Feb 29 covers 30 and 31.
            val isInvalidFeb = dayOfMonth == 28 && nextDate.month == Month.FEBRUARY && !nextDate.isLeapYear()
            val isInvalidFeb29 = dayOfMonth == 29 && nextDate.month == Month.FEBRUARY

            // days missing from a short month fall on its last day
            if (metadata.daysOfMonth.contains(dayOfMonth) ||
                    (dayOfMonth == monthDays && dayOfMonth == 30 && metadata.daysOfMonth.contains(31)) ||
                    (isInvalidFeb29 && (metadata.daysOfMonth.contains(30) || metadata.daysOfMonth.contains(31))) ||
                    (isInvalidFeb && (metadata.daysOfMonth.contains(30) || metadata.daysOfMonth.contains(31) || metadata.daysOfMonth.contains(29)))) {
                return nextDate
            }

            nextDate = nextDate.plusDays(1)
        }

        return null
    }

     /**
      * Once both checks pass, every weekday occurs within seven steps, so the ten-day scan always
      * finds a match.
      */
     private fun findWeeklyDate(metadata: RepetitionMetadata, date: LocalDate): LocalDate? {
        if (metadata.weekly.size != 7) {
            return null
        }

        if (metadata.weekly.isEmpty() || !metadata.weekly.contains(1)) {
            return null
        }

        var nextDate = date
        for (i in 0 until 10) {

            // Monday maps to index 0 and Sunday to 6.
            val day = metadata.weekly.getOrNull(nextDate.dayOfWeek.value - 1) == 1
            if (day) {
                return nextDate
            }

            nextDate = nextDate.plusDays(1)
        }

        return null
    }

    /**
     * MonthDay.of throws DateTimeException for a pair that is no calendar day. isValidYear drops
     * Feb 29 outside leap years, so {Feb 29} searched from March in the year before a non-leap
     * year yields null.
     */
    private fun findYearlyDate(metadata: RepetitionMetadata, date: LocalDate): LocalDate? {
        val sourceMonthAndDay = MonthDay.of(date.monthValue, date.dayOfMonth)

        val yearsAndDays = metadata.daysOfYear.map { MonthDay.of(it.month, it.day) }.sorted()
        // a matching day later this year, else the first valid one next year
        var yearsAndDate = yearsAndDays.find { it.compareTo(sourceMonthAndDay) >= 0 && it.isValidYear(date.year) }
        var nextDate = date

        if (yearsAndDate == null) {
            nextDate = nextDate.plusYears(1)

            yearsAndDate = yearsAndDays.find { it.isValidYear(nextDate.year) }
        }

        return if (yearsAndDate == null || !yearsAndDate.isValidYear(nextDate.year)) {
            null
        } else {
            LocalDate.of(nextDate.year, yearsAndDate.monthValue, yearsAndDate.dayOfMonth)
        }
    }

    fun findNextForDate(metadata: RepetitionMetadata, mode: RepeatMode, adjustedDate: LocalDate): LocalDate? {
        return when (mode) {
            RepeatMode.DAILY -> {
                adjustedDate
            }
            RepeatMode.WEEKLY -> {
                findWeeklyDate(metadata, adjustedDate)
            }
            RepeatMode.MONTHLY -> {
                findMonthlyDate(metadata, adjustedDate)
            }
            RepeatMode.INVALID -> {
                null
            }
            RepeatMode.YEARLY -> {
                findYearlyDate(metadata, adjustedDate)
            }
        }
    }

    /**
     * When the current time is at or after time, the search starts from the following day.
     */
    fun findNext(metadata: RepetitionMetadata, mode: RepeatMode, date: LocalDate, time: LocalTime): LocalDate? {
        var adjustedDate = date
        // Uses the system clock and default zone, not metadata.timezone, whatever date is passed:
        // with time 09:00 and now 10:15 the search starts a day later.
        if (LocalTime.now().compareTo(time) >= 0) {
            adjustedDate = adjustedDate.plusDays(1)
        }

        return findNextForDate(metadata, mode, adjustedDate)
    }
}
