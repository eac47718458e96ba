package com.obnelor.reflog.features.calendar.ui.repository

import com.obnelor.reflog.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.LocalDate

/** The dot under a day of the calendar strip and month grid. */
class CalendarIndicatorDataTest {
    private val today = LocalDate.now()

    private fun day(date: LocalDate, incomplete: Int, total: Int) =
        CalendarIndicatorData(date, incomplete, total - incomplete, total, total)

    @Test
    fun pastTodayAndFutureDays() {
        // A past day with anything left undone is flagged; a finished past day shows completed.
        assertEquals(R.drawable.calendar_indicator_incomplete, day(today.minusDays(1), 1, 3).getIndicatorRes())
        assertEquals(R.drawable.calendar_indicator_completed, day(today.minusDays(1), 0, 3).getIndicatorRes())
        // Today never shows a dot, and a day without tasks neither.
        assertNull(day(today, 2, 2).getIndicatorRes())
        assertNull(day(today.plusDays(2), 0, 0).getIndicatorRes())
        assertEquals(R.drawable.calendar_indicator_upcoming, day(today.plusDays(2), 1, 2).getIndicatorRes())
        assertEquals(R.drawable.calendar_indicator_completed, day(today.plusDays(2), 0, 2).getIndicatorRes())
    }
}
