/*
 * Sets three WebUserTracker properties: the access level and the current access state as lowercase
 * enum names, plus 1 when the state is CONNECTED and 0 otherwise, so CONNECTED gives "connected"
 * and 1.
 */
package com.obnelor.reflog.features.calendar.access

import analytics.AnalyticsKeys
import app.analytics.WebUserTracker

object CalendarAnalytics {
    fun logCalendarAnalytics() {
        val state = CalendarAccessState.current()
        WebUserTracker.setString(AnalyticsKeys.CALENDAR_MODE.key, CalendarAccessResolver.getAccessLevel().name.lowercase())
        WebUserTracker.setString(AnalyticsKeys.CALENDAR_STATUS.key, state.name.lowercase())
        WebUserTracker.setInt(
            AnalyticsKeys.CALENDAR_IMPORT_ENABLED.key,
            if (state == CalendarAccessState.CONNECTED) 1 else 0
        )
    }
}
