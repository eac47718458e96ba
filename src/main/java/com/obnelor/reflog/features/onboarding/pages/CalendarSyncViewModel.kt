/*
 * State for the onboarding calendar step. Permission, access and trial details arrive as actions
 * and are copied into state, and an import update also tries to start a sync. The sync coroutine
 * marks the state as loading, prepares the sync setup, runs the sync, waits one second, and then
 * sets imported and gotoNext. GotoNextHandled clears gotoNext again so the flag acts once.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRunner
import com.obnelor.reflog.features.calendar.sync.CalendarSyncSetup
import com.obnelor.reflog.features.onboarding.OnboardingAction
import kotlinx.coroutines.delay

class CalendarSyncViewModel: BaseViewModel2<OnboardingCalendarState>(OnboardingCalendarState()) {

    /**
     * One runner is kept for the model's lifetime, and every import update that is allowed to sync
     * reuses it.
     */
    private val syncManager = CalendarSyncRunner()

    override fun handleAction(action: Action) {
        when (action) {
            is OnboardingAction.CalendarImportUpdate -> {
                val currentState = currentState()
                setState(currentState.copy(
                        hasPermission = action.permission,
                        featureAvailable = action.hasAccess,
                        hasFreeTrialStarted = action.freeTrial,
                        trialDays = action.trialDays
                ))

                startSync(action.permission, action.hasAccess, action.freeTrial)
            }

            is OnboardingAction.CalendarStatusUpdate -> {
                val currentState = currentState()
                setState(currentState.copy(
                        hasPermission = action.permission,
                        featureAvailable = action.hasAccess,
                        trialDaysToOffer = action.trialDaysToOffer
                ))
            }

            is GotoNextHandled -> {
                val currentState = currentState()
                setState(currentState.copy(gotoNext = false))
            }
        }
    }

    private fun startSync(hasPermission: Boolean, hasAccess: Boolean, freeTrial: Boolean) {
        // Without permission, the import is marked as not done and no sync starts.
        if (!hasPermission) {
            val currentState = currentState()
            setState(currentState.copy(imported = false))
        } else if (hasAccess || freeTrial) {
            launch {
                val currentState = currentState()
                setState(currentState.copy(loading = true))
                CalendarSyncSetup.prepare()

                syncManager.sync()
                delay(1000)

                // The state is read again after the suspending calls, so changes made during the
                // sync are kept rather than overwritten by the earlier copy.
                val state = currentState()
                setState(state.copy(imported = true, loading = false, gotoNext = true))
            }

        }
    }


}
