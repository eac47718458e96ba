/*
 * Tracks whether notification permission was granted on the onboarding page, updating state from
 * each NotificationPermissionUpdate event and ignoring every other action.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.features.onboarding.OnboardingEvent

class NotificationPermissionPage : BaseViewModel2<OnboardingNotificationPermissionState>(OnboardingNotificationPermissionState()) {

    override fun handleAction(action: Action) {
        when (action) {
            is OnboardingEvent.NotificationPermissionUpdate -> {
                setState(state.copy(hasPermission = action.granted))
            }
        }
    }
}
