/*
 * Keeps the calendar onboarding page's state and starts calendar import. An import update records
 * permission, access, trial and trial-day values, then lets syncCalendar decide whether to sync. A
 * status update only records values and never syncs. A sync turns loading on, then enables and
 * runs calendar sync. It waits briefly, then marks the import done and sets gotoNext, which
 * ReminderDisabled clears.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.features.calendar.sync.CalendarSyncController
import com.obnelor.reflog.features.calendar.sync.CalendarSyncManager
import com.obnelor.reflog.features.onboarding.OnboardingEvent
import kotlinx.coroutines.delay

class OnboardingCalendarViewModel: BaseViewModel2<OnboardingCalendarState>(OnboardingCalendarState()) {

    private val calendarSync: CalendarSyncManager = CalendarSyncManager()

    override fun handleAction(action: Action) {
        when (action) {
            is OnboardingEvent.CalendarImportUpdate -> {
                // State is written before syncCalendar so the new flags are already in place when
                // loading turns on.
                updateState(
                    currentState().copy(
                            hasPermission = action.permission,
                            featureAvailable = action.hasAccess,
                            hasFreeTrialStarted = action.freeTrial,
                            trialDays = action.trialDays
                    )
                )
                syncCalendar(action.permission, action.hasAccess, action.freeTrial)
            }
            is OnboardingEvent.CalendarStatusUpdate -> {
                updateState(
                    currentState().copy(
                            hasPermission = action.permission,
                            featureAvailable = action.hasAccess,
                            trialDaysToOffer = action.trialDaysToOffer
                    )
                )
            }
            is ReminderDisabled -> {
                updateState(
                    currentState().copy(gotoNext = false)
                )
            }
        }
    }

    private fun syncCalendar(permission: Boolean, hasAccess: Boolean, freeTrial: Boolean) {
        // Without permission the import is marked not done and no sync starts, whatever access or
        // trial say.
        if (!permission) {
            updateState(
                currentState().copy(imported = false)
            )
            return
        }
        // With permission but neither access nor a free trial, state stays as it is; either one
        // alone is enough to sync.
        if (!hasAccess && !freeTrial) {
            return
        }

        launch {
            updateState(
                currentState().copy(loading = true)
            )
            CalendarSyncController.enableSync()
            calendarSync.sync()

            // Keeps loading on for one more second after sync returns, before the page is told to
            // move on.
            delay(1000)

            updateState(
                currentState().copy(imported = true, loading = false, gotoNext = true)
            )
        }
    }
}
