/*
 * Defines the inputs the sync screen sends to its view model, whose handler routes each subclass
 * to one step such as evaluating permission, starting or stopping sync, or toggling an account.
 */
package com.obnelor.reflog.features.calendar.sync

import actions.Action

sealed class CalendarSyncAction: Action {

    object InitializeAction : CalendarSyncAction()

    data class PermissionChange (
            val hasPermission: Boolean,
            val addOnAvailable: Boolean,
            val trialExpired: Boolean
    ): CalendarSyncAction()

    /**
     * Acted on only while sync is started, where it reruns the start path as a refresh.
     */
    object SyncResumed: CalendarSyncAction()

    /** The user asked to reload the calendar list. */
    object Reload : CalendarSyncAction()

    data class SelectFreeCalendar(val id: Long): CalendarSyncAction()

    object StartSync : CalendarSyncAction()
    object StopSync : CalendarSyncAction()
    data class ToggleAccountStatus(val id: Long, val status: Boolean) : CalendarSyncAction()
}
