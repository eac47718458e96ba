/*
 * Decides whether calendar sync may run by combining the access level from CalendarAccessResolver,
 * the calendar-sync setting and the read-calendar permission. The blocking check accepts any
 * access level, while the suspending check needs full access; both also need the setting on and
 * the permission granted.
 */
package com.obnelor.reflog.features.calendar.sync

import android.content.Context
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver

class CalendarSyncChecker(private val context: Context) {

    private val preferences = SettingsPreferences.instance

    fun isSyncAllowed(): Boolean {
        // hasCalendarPermission also checks the sync setting, so this is false whenever sync is
        // switched off.
        return CalendarAccessResolver.getAccessLevel().hasAnyAccess() && hasCalendarPermission()
    }

    suspend fun isSyncAllowedAsync(): Boolean {
        // all three checks are evaluated before combining them
        val hasFullAccess = CalendarAccessResolver.getAccessLevel().isFullAccess()
        val syncEnabled = preferences.isCalendarSyncEnabled()
        val hasPermission = CalendarPermission.hasReadCalendarPermission(context)
        return hasFullAccess && syncEnabled && hasPermission
    }

    fun hasCalendarPermission(): Boolean {
        val hasPermission = CalendarPermission.hasReadCalendarPermission(context)
        return preferences.isCalendarSyncEnabled() && hasPermission
    }
}
