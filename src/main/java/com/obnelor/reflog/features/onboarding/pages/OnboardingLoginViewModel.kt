/*
 * Holds OnboardingLoginState at its defaults; handleAction ignores every action.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2

class OnboardingLoginViewModel: BaseViewModel2<OnboardingLoginState>(OnboardingLoginState()) {
    override fun handleAction(action: Action) {

    }
}
