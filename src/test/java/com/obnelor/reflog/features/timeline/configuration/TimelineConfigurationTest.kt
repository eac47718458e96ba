package com.obnelor.reflog.features.timeline.configuration

import org.junit.Assert.assertEquals
import org.junit.Test

/** The stored codes of the timeline's display style and item order read back as what was saved. */
class TimelineConfigurationTest {

    @Test
    fun displayStyleCodesRoundTripAndUnknownFallsBackToRegular() {
        TimelineDensity.values().forEach { assertEquals(it, intToDisplayStyle(it.displayStyleToInt())) }
        assertEquals(TimelineDensity.REGULAR, intToDisplayStyle(5))
    }

    @Test
    fun itemOrderCodesRoundTripAndUnknownFallsBackToTimestampAscending() {
        TimelineSortOrder.values().forEach { assertEquals(it, intToItemOrder(it.code)) }
        assertEquals(TimelineSortOrder.TIMESTAMP_ASC, intToItemOrder(7))
    }
}
