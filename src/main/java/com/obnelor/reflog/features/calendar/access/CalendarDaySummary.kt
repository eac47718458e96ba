/*
 * Holds a day's event count and the span covered by its timed events.
 */
package com.obnelor.reflog.features.calendar.access

import java.time.ZonedDateTime

data class CalendarDaySummary(val count: Int, val start: ZonedDateTime?, val end: ZonedDateTime?)
