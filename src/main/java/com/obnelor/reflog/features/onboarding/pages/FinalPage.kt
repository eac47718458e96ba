package com.obnelor.reflog.features.onboarding.pages

import app.cache.signature.Action
import com.obnelor.reflog.base.ValueViewModel

/**
 * Page with no changing state; every action is ignored.
 */
internal class FinalPage : ValueViewModel<FinalPageState>(FinalPageState()) {
    init {
        value = value
    }

    override fun handleAction(action: Action) {}
}
