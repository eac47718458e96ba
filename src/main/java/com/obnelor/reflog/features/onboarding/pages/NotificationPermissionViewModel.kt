/*
 * Keeps the notification permission state, starting without permission. It sets hasPermission from
 * permission update actions and ignores every other action.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.features.onboarding.OnboardingAction

class NotificationPermissionViewModel: BaseViewModel2<OnboardingNotificationPermissionState>(initialState = OnboardingNotificationPermissionState(false)) {
    override fun handleAction(action: Action) {
        when (action) {
            is OnboardingAction.NotificationPermissionUpdate -> {
                // copy leaves gotoNext unchanged and replaces only hasPermission with the granted
                // flag.
                updateState(currentState().copy(hasPermission = action.granted))
            }
        }
    }
}
