/*
 * Holds screen state; accounts stay null until loaded and are nulled again whenever sync starts or
 * stops.
 */
package com.obnelor.reflog.features.calendar.sync

import app.calendar.CalendarAccount

data class CalendarSyncState (
        val initialized: Boolean = false,
        val permission: CalendarSyncState2 = CalendarSyncState2.NONE,
        val accounts: List<CalendarAccount>? = null,
        val freeShownCalendarId: Long? = null
)
