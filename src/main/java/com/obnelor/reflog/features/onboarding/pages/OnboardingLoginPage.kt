/*
 * Holds the onboarding login page's state; handleAction returns at once, so no action changes that
 * state.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.ValueViewModel

internal class OnboardingLoginPage : ValueViewModel<OnboardingLoginState>(OnboardingLoginState()) {
    override fun handleAction(action: Action) {
        return
    }
}
