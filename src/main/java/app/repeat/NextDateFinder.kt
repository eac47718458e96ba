package app.repeat

import xk.f_2
import xk.h_2
import xk.i_2
import xk.j_2

object NextDateFinder {

    /**
     * Scans forward one day at a time for up to 40 days, which spans more than any month. Returns
     * null when no day is listed or nothing matches. Example: {31} starting April 1 returns April
     * 30.
     */
    private fun findMonthlyDate(metadata: RepetitionMetadata, date: f_2): f_2? {
        if (metadata.daysOfMonth.isEmpty()) {
            return null
        }

        var nextDate = date
        for (i in 0 until 40) {

            val dayOfMonth = nextDate.E()
            val monthDays = nextDate.H().s(nextDate.isLeapYear())
            // In a non-leap year, Feb 28 stands in for 29, 30 and 31. Feb 29 stands in for 30 and
            // 31.
            val isInvalidFeb = dayOfMonth == 28 && nextDate.H() == i_2.FEBRUARY && !nextDate.isLeapYear()
            val isInvalidFeb29 = dayOfMonth == 29 && nextDate.H() == i_2.FEBRUARY

            // days missing from a short month fall on its last day
            if (metadata.daysOfMonth.contains(dayOfMonth) ||
                    (dayOfMonth == monthDays && dayOfMonth == 30 && metadata.daysOfMonth.contains(31)) ||
                    (isInvalidFeb29 && (metadata.daysOfMonth.contains(30) || metadata.daysOfMonth.contains(31))) ||
                    (isInvalidFeb && (metadata.daysOfMonth.contains(30) || metadata.daysOfMonth.contains(31) || metadata.daysOfMonth.contains(29)))) {
                return nextDate
            }

            nextDate = nextDate.Y(1)
        }

        return null
    }

     /**
      * Without at least one selected flag, the scan could never match. Ten days covers a full week
      * from any start day.
      */
     private fun findWeeklyDate(metadata: RepetitionMetadata, date: f_2): f_2? {
        if (metadata.weekly.size != 7) {
            return null
        }

        if (metadata.weekly.isEmpty() || !metadata.weekly.contains(1)) {
            return null
        }

        var nextDate = date
        for (i in 0 until 10) {

            val day = metadata.weekly.getOrNull(nextDate.F().q() - 1) == 1
            if (day) {
                return nextDate
            }

            nextDate = nextDate.Y(1)
        }

        return null
    }

    private fun findYearlyDate(metadata: RepetitionMetadata, date: f_2): f_2? {
        val sourceMonthAndDay = j_2.u(date.I(), date.E())

        val yearsAndDays = metadata.daysOfYear.map { j_2.u(it.month, it.day) }.y3()
        // a matching day later this year, else an earlier one next year
        var yearsAndDate = yearsAndDays.find { it.o(sourceMonthAndDay) >= 0 && it.t(date.K()) }
        var nextDate = date

        if (yearsAndDate == null) {
            nextDate = nextDate.b0(1)

            yearsAndDate = yearsAndDays.find { it.o(sourceMonthAndDay) < 0 && it.t(nextDate.K()) }
        }

        return if (yearsAndDate == null || !yearsAndDate.t(nextDate.K())) {
            null
        } else {
            f_2.T(nextDate.K(), yearsAndDate.s(), yearsAndDate.q())
        }
    }

    /**
     * DAILY returns the date unchanged, and INVALID never has a next date.
     */
    fun findNextForDate(metadata: RepetitionMetadata, mode: RepeatMode, adjustedDate: f_2): f_2? {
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
     * When h_2.B() is at or after time, the search starts from the following day.
     */
    fun findNext(metadata: RepetitionMetadata, mode: RepeatMode, date: f_2, time: h_2): f_2? {
        var adjustedDate = date
        if (h_2.B().p(time) >= 0) {
            adjustedDate = adjustedDate.Y(1)
        }

        return findNextForDate(metadata, mode, adjustedDate)
    }
}
