/*
 * Starts from a default IntroState and sets it once more at construction. It ignores every action.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2

class IntroViewModel: BaseViewModel2<IntroState>(IntroState()) {

    init {
        setState(currentState())
    }

    override fun handleAction(action: Action) {
    }

}
