/*
 * Drives the calendar sync settings screen, where handleAction routes each action to one private
 * step. A permission change derives a permission value from the permission, add-on and trial flags
 * plus the saved preference, and only a transition into SYNC_STARTED loads accounts. Loading runs
 * the sync manager, reads accounts, resolves the freemium calendar and posts a reload request on
 * the result bus. Starting and stopping persist the preference through updateSyncStatus, clear the
 * account list and switch the controller. Account toggles and free calendar picks write to their
 * repositories before updating state and posting an invalidation.
 */
package com.obnelor.reflog.features.calendar.sync

import actions.Action
import analytics.Analytics
import analytics.AnalyticsEvents
import calendardata.replaceAccount
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.CalendarRepository
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.calendar.access.CalendarAccessLevel
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver
import com.obnelor.reflog.features.timeline.repository.TimelineRepository
import com.obnelor.reflog.utils.withDelay

class CalendarSyncViewModel: BaseViewModel2<CalendarSyncState>(CalendarSyncState()) {

    private val syncManager = CalendarSyncManager()
    private val calendarRepository = CalendarRepository.create()
    private val settings = SettingsPreferences.instance

    private fun createTimelineRepository() = TimelineRepository(NoteRepositoryImpl.getInstance())

    private fun markInitialized() {
        setState(state.copy(initialized = true))
    }

    private fun invalidateCalendarSync() {
        ResultBus.getFirstInstance().post("invalidate_calendar_sync", ResultBusEvents.wrap(true))
    }

    /**
     * Does nothing unless the permission is SYNC_STARTED, so callers must set that value in state
     * before calling.
     */
    private fun loadCalendarAccounts() = launch {
        if (state.permission != CalendarSyncState2.SYNC_STARTED) {
            return@launch
        }
        syncManager.sync()
        // The snapshot is taken after the sync suspends, and the loaded accounts are copied into
        // it.
        val newState = state

        val accounts = calendarRepository.getAllAccounts()
        setState(newState.copy(accounts = accounts))
        // The free calendar is resolved after the accounts are stored, and only then are listeners
        // told to reload events.
        loadFreeCalendar()

        ResultBus.getFirstInstance().post("reload_calendar_events", ResultBusEvents.wrap(true))
    }

    private fun onPermissionChanged(action: CalendarSyncAction.PermissionChange) {
        val hasPermission = action.hasPermission
        val kAddOnAvailable = action.addOnAvailable
        val trialExpired = action.trialExpired

        val syncEnabled = settings.isCalendarSyncEnabled()

        // Missing permission wins over every other flag. With permission and the add-on, the saved
        // preference picks started or stopped. Without the add-on, an expired trial gives
        // FREE_TRIAL_EXPIRED; for example, permission true, add-on false and trial false gives
        // SYNC_STOPPED whatever the preference says.
        val permission =
                if (!hasPermission) {
                    CalendarSyncState2.MISSING_PERMISSION
                } else if (kAddOnAvailable) {
                    if (syncEnabled) CalendarSyncState2.SYNC_STARTED else CalendarSyncState2.SYNC_STOPPED
                } else if (trialExpired) {
                    CalendarSyncState2.FREE_TRIAL_EXPIRED
                } else if (kAddOnAvailable && syncEnabled) {
                    CalendarSyncState2.SYNC_STARTED
                } else {
                    CalendarSyncState2.SYNC_STOPPED
                }

        // The previous value is kept so that repeated identical PermissionChange actions do not
        // reload accounts.
        val current = state.permission

        setState(state.copy(permission = permission))

        if (permission != current && permission == CalendarSyncState2.SYNC_STARTED) {
            loadCalendarAccounts()
        }
    }

    private suspend fun loadFreeCalendar() {
        // Only freemium access gets a stored default calendar id; every other level sets the field
        // to null.
        val id = if (CalendarAccessResolver.getAccessLevel() != CalendarAccessLevel.FREEMIUM) {
            null
        } else {
            (createTimelineRepository()).getDefaultCalendarId()
        }

        setState(state.copy(freeShownCalendarId = id))
    }

    private fun selectFreeCalendar(calendarId: Long) {
        // Reselecting the calendar that is already shown changes nothing.
        if (state.freeShownCalendarId == calendarId) {
            return
        }

        val list = state.accounts
        // With no loaded accounts the id cannot be checked, so the pick is dropped.
        if (list.isNullOrEmpty()) {
            return
        }

        // Only an account that is visible in the app can be picked as the free calendar.
        if (list.find { it.id == calendarId && it.appVisible } != null) {
            val repository = createTimelineRepository()
            repository.setDefaultCalendarId(calendarId)

            setState(state.copy(freeShownCalendarId = calendarId))

            invalidateCalendarSync()
        }
    }

    private fun startSyncing(resumed: Boolean) {
        // Clearing the accounts leaves the list null until loadCalendarAccounts stores a fresh
        // one.
        setState(updateSyncStatus(true).copy(accounts = null))
        loadCalendarAccounts()

        // A resumed start is a refresh: it records analytics and posts Idle after 800 ms instead
        // of enabling the controller again.
        if (resumed) {
            Analytics.track(AnalyticsEvents.calendarSyncRefreshed)
            withDelay(800) {
                postEvent(CalendarSyncEvent.Idle)
            }
        } else {
            CalendarSyncController.enableSync()
        }

        invalidateCalendarSync()
    }

    private fun stopSyncing() {
        setState(updateSyncStatus(false).copy(accounts = null))
        CalendarSyncController.disableSync()

        // Clearing stored events and posting the invalidation run in a coroutine, after state and
        // the controller are already switched off.
        launch {
            calendarRepository.clearEvents()
            invalidateCalendarSync()
        }
    }

    private fun toggleAccountStatus(accountId: Long, status: Boolean) {
        val list = state.accounts ?: return

        // An unloaded list or an unknown id is ignored.
        val account = list.find { it.id == accountId } ?: return

        // Requesting the visibility the account already has does nothing.
        if (account.appVisible == status) {
            return
        }

        val newAccount = account.copy(appVisible = status)

        launch {
            calendarRepository.setAccountEnabled(newAccount.id, status)

            // State is read again after the repository write, so the replacement applies to the
            // current list.
            val newState = state
            setState(newState.copy(accounts = newState.accounts?.replaceAccount(newAccount)))
            loadFreeCalendar()
            invalidateCalendarSync()

            if (status) {
                Analytics.track(AnalyticsEvents.calendarAccountEnable)
            } else {
                Analytics.track(AnalyticsEvents.calendarAccountDisable)
            }
        }
    }

    // Stores the preference and, when sync is in a started/stopped state, mirrors it in the permission.
    private fun updateSyncStatus(status: Boolean): CalendarSyncState {
        val newState = state
        settings.setCalendarSyncEnabled(status)

        val permissionState = newState.permission
        // Permission values other than started or stopped are kept as they are, so only the
        // preference changes; for example, FREE_TRIAL_EXPIRED stays.
        return if (permissionState !== CalendarSyncState2.SYNC_STARTED && permissionState !== CalendarSyncState2.SYNC_STOPPED) {
            newState
        } else if (status) {
            newState.copy(permission = CalendarSyncState2.SYNC_STARTED)
        } else {
            newState.copy(permission = CalendarSyncState2.SYNC_STOPPED)
        }
    }

    override fun handleAction(action: Action) {
        if (action is CalendarSyncAction.InitializeAction) {
            markInitialized()
        } else if (action is CalendarSyncAction.PermissionChange) {
            onPermissionChanged(action)
        } else if (action is CalendarSyncAction.StartSync) {
            startSyncing(false)
        } else if (action is CalendarSyncAction.StopSync) {
            stopSyncing()
        } else if (action is CalendarSyncAction.ToggleAccountStatus) {
            toggleAccountStatus(accountId = action.id, status = action.status)
        } else if (action is CalendarSyncAction.SelectFreeCalendar) {
            selectFreeCalendar(action.id)
        } else if (action is CalendarSyncAction.Reload) {
            loadCalendarAccounts()
        } else if (action is CalendarSyncAction.SyncResumed) {
            // SyncResumed is ignored unless sync is already started.
            if (state.permission == CalendarSyncState2.SYNC_STARTED) {
                startSyncing(true)
            }
        }
    }
}
