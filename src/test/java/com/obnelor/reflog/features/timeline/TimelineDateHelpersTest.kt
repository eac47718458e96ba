package com.obnelor.reflog.features.timeline

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

/** The date pickers and the timeline list every day of a range, both ends included. */
class TimelineDateHelpersTest {

    @Test
    fun dateRangeIncludesBothEndsAndIsEmptyWhenReversed() {
        val start = LocalDate.of(2024, 2, 28)
        assertEquals(
            listOf(start, LocalDate.of(2024, 2, 29), LocalDate.of(2024, 3, 1)),
            (start..start.plusDays(2)).dateRange()
        )
        assertEquals(emptyList<LocalDate>(), (start..start.minusDays(1)).dateRange())
    }
}
