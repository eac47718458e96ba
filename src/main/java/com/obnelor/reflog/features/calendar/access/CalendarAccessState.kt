package com.obnelor.reflog.features.calendar.access

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.calendar.sync.CalendarPermission
import app.journey.UserJourneyTracker

/**
 * Calendar-sync state, resolved from [CalendarAccessResolver] (access), [SettingsPreferences]`.isCalendarSyncEnabled`,
 * the calendar permission and [UserJourneyTracker].
 */
enum class CalendarAccessState {

    /** Access granted, sync enabled and calendar permission granted. */
    CONNECTED,

    /** Access granted, sync not enabled. */
    NOT_CONNECTED,

    /** Access granted, sync disabled in settings while [UserJourneyTracker] still reports it enabled. */
    TURNED_OFF,

    /** Access granted and sync enabled, but the calendar permission is missing. */
    PERMISSION_OFF,

    /** No calendar access. */
    UNAVAILABLE;

    companion object {
        fun current(): CalendarAccessState {
            // Access is checked first, so UNAVAILABLE wins over every sync, permission or premium
            // state.
            if (!CalendarAccessResolver.getAccessLevel().hasAnyAccess()) return UNAVAILABLE
            val enabled = SettingsPreferences.instance.isCalendarSyncEnabled()
            return if (enabled) {
                if (CalendarPermission.hasReadCalendarPermission(ReflogApp.getInstance())) CONNECTED else PERMISSION_OFF
            } else {
                // With sync off in settings, the premium holder tells TURNED_OFF apart from
                // NOT_CONNECTED.
                if (UserJourneyTracker.getInstance().isSyncEnabled()) TURNED_OFF else NOT_CONNECTED
            }
        }
    }
}
