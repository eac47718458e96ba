/*
 * Holds a hidden-calendar count and names for formatHiddenCalendarsSummary.
 */
package com.obnelor.reflog.features.calendar.access

data class HiddenCalendarsSummary(
    val count: Int,
    val calendarNames: List<String>
)
