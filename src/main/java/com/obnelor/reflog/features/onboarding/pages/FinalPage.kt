/*
 * Holds the final onboarding page's state and ignores every action it receives.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.base.ValueViewModel

internal class FinalPage : ValueViewModel<FinalPageState>(FinalPageState()) {
    init {
        setValue2(value)
    }

    override fun handleAction(action: Action) {}
}
