/*
 * Declares the one-off event the sync view model can post, an idle signal.
 */
package com.obnelor.reflog.features.calendar.sync

import app.events.TransientEvent

sealed class CalendarSyncEvent: TransientEvent {
    object Idle: CalendarSyncEvent()
}
