/*
 * Sends analytics for calendar nudge surfaces, keyed by the surface name constants.
 */
package com.obnelor.reflog.features.calendar.access

import analytics.Analytics
import analytics.AnalyticsEvents
import java.util.LinkedHashSet

/**
 * Analytics for calendar nudge surfaces. A surface's "shown" event is sent once per process.
 */
object CalendarNudgeTracker {
    const val TIME_PICKER_SURFACE = "time_picker"
    const val TIMEBLOCK_GHOST_SURFACE = "timeblock_ghost"
    const val STATUS_ROW_SURFACE = "status_row"

    /**
     * Surface names already reported as shown; add returns false for a repeat, which suppresses
     * the event.
     */
    private val shownSurfaces = LinkedHashSet<String>()

    fun trackSurfaceShown(surface: String) {
        if (shownSurfaces.add(surface)) {
            Analytics.track(AnalyticsEvents.calendarNudgeSeen(surface))
        }
    }

    /**
     * Sends a dismissal event on every call, with no deduplication.
     */
    fun trackSurfaceAction(surface: String) {
        Analytics.track(AnalyticsEvents.calendarNudgeDismissed(surface))
    }
}
