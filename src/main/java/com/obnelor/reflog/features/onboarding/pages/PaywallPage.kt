/*
 * The paywall page of onboarding. Its fixed title labels analytics events. Its view is inflated
 * from the paywall sheet layout without attaching it to the parent. The view is wrapped in an
 * OnboardingPaywallPage holder that shares this page's LiveData and dispatch function.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingHolder

class PaywallPage(override val state: LiveData<Any>): OnboardingPage {

    override val title: String get() {
        return "onboarding paywall"
    }

    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Action) -> Unit): OnboardingHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.onboarding_paywall_sheet, parentView, false)
        return OnboardingPaywallPage(view, state, dispatch)
    }
}
