/*
 * Defines the closed set of calendar-sync actions, each an Action; only PermissionChange and
 * ToggleAccountStatus carry data, the others are singleton signals.
 */
package com.obnelor.reflog.features.calendar.sync

import actions.Action
sealed class CalendarSyncAction: Action {

    object RefreshRequested: CalendarSyncAction()

    /**
     * All three flags travel together in one action instance.
     */
    data class PermissionChange(val hasPermission: Boolean, val addOnAvailable: Boolean, val trialExpired: Boolean)
        : CalendarSyncAction()

    object AppResumed: CalendarSyncAction()

    object StartSync: CalendarSyncAction()

    object StopSync: CalendarSyncAction()

    data class ToggleAccountStatus(val id: Long, val status: Boolean): CalendarSyncAction()
}
