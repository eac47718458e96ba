/*
 * Keeps the logo page's LogoPageState, starting from the default state and setting
 * animationCompleted to true when AnimationCompletedAction arrives; any other action leaves the
 * state unchanged.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2

class LogoPageViewModel : BaseViewModel2<LogoPageState>(LogoPageState()) {

    init {
        setState(state)
    }

    override fun handleAction(action: Action) {
        when (action) {
            AnimationCompletedAction -> setState(state.copy(animationCompleted = true))
        }
    }

    object AnimationCompletedAction : Action
}
