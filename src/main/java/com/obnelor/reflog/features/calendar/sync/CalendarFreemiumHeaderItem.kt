/*
 * Holds the enabled calendar accounts together with an optional shown account id.
 */
package com.obnelor.reflog.features.calendar.sync

import app.calendar.CalendarAccount

data class CalendarFreemiumHeaderItem(val enabled: List<CalendarAccount>, val shownId: Long?)
