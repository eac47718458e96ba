/*
 * Keeps the onboarding notification-permission state, starting from its default, and updates its
 * permission flag whenever a permission result action arrives; it ignores all other actions.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.features.onboarding.OnboardingAction

internal class NotificationPermissionStore: ValueViewModel<OnboardingNotificationPermissionState>(OnboardingNotificationPermissionState()) {

    override fun handleAction(action: Action) {
        when (action) {
            is OnboardingAction.PermissionResult -> {
                // Copies the current value with only hasPermission replaced.
                setValue(currentValue.copy(hasPermission = action.granted))
            }
        }
    }

}
