/*
 * Holds today's hidden-calendar summary, if any, and per-day summaries for upcoming dates.
 */
package com.obnelor.reflog.features.calendar.access

import java.time.LocalDate

data class CalendarFreemiumSummaries(
    val hiddenToday: HiddenCalendarsSummary?,
    val upcomingDays: Map<LocalDate, CalendarDaySummary>
)
