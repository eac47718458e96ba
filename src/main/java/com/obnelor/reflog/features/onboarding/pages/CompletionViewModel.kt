/*
 * Holds a default OnboardingLoginState and ignores every action, so handle never changes it.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2

class CompletionViewModel: BaseViewModel2<OnboardingLoginState>(OnboardingLoginState()) {

    override fun handleAction(action: Action) {

    }

}
