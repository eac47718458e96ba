package com.obnelor.reflog.features.onboarding.pages

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.c0_2
import actions.Action
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.features.onboarding.OnboardingPageViewHolder

class PaywallPageFactory(override val state: c0_2): OnboardingPage {

    /**
     * A fixed title string identifies this page.
     */
    override fun getTitle(): String = "onboarding paywall"

    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Action) -> Unit): OnboardingPageViewHolder {
        // With attachToRoot false, the view is returned unattached. parentView only supplies its
        // layout params.
        val v = LayoutInflater.from(context).inflate(LayoutIds.onboardingPaywallPage, parentView, false)
        return PaywallPageHolder(v, state, dispatch)
    }
}
