/*
 * Contract for one onboarding step: a title, a state holder, a view factory that receives a
 * callback, and flags for skipping and going back.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.features.onboarding.OnboardingHolder

interface OnboardingPage {
    val title: String

    val state: LiveData<*>

    fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Action) -> Unit): OnboardingHolder

    /**
     * Default flag answers for implementations: neither skipping nor back navigation is allowed
     * unless a page overrides them.
     */
    val isSkippable: Boolean
        get() = false

    val isBackEnabled: Boolean
        get() = false
}
