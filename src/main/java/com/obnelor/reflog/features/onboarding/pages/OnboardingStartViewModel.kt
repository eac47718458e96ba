/*
 * Holds FinalPageState, sends an equal copy of the default through updateState at creation, and
 * ignores every action.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2

class OnboardingStartViewModel: BaseViewModel2<FinalPageState>(FinalPageState()) {
    init {
        updateState(currentState().copy())
    }
    override fun handleAction(action: Action) {

    }
}
