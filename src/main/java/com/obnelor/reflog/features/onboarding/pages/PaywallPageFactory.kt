package com.obnelor.reflog.features.onboarding.pages

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import actions.Action
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingHolder

/**
 * Builds the onboarding paywall page by inflating its layout and wrapping the view in a
 * PaywallPageHolder that shares this page's state and dispatch function.
 */
class PaywallPageFactory(override val state: LiveData<*>): OnboardingPage {

    override val title: String get() = "onboarding paywall"

    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Action) -> Unit): OnboardingHolder {
        // Passing false inflates against the parent for layout params without attaching, leaving
        // attachment to the holder's caller.
        val v = LayoutInflater.from(context).inflate(R.layout.onboarding_paywall_page, parentView, false)
        return PaywallPageHolder(v, state, dispatch)
    }
}
