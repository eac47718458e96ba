/*
 * Renders the onboarding logo page. createView inflates the logo layout and wraps it in a
 * LogoPageViewHolder, together with the given state LiveData and dispatch callback. The title is a
 * fixed string.
 */
package com.obnelor.reflog.features.onboarding.pages

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import actions.Action
import com.obnelor.reflog.LayoutRes
import com.obnelor.reflog.features.onboarding.OnboardingHolder

internal class OnboardingLogoRenderer(override val state: LiveData<*>): OnboardingPage {

    override val title: String get() {
        return "onboarding logo"
    }

    override fun createView(fragment: Fragment, context: Context, parent: ViewGroup, dispatch: (Action) -> Unit): OnboardingHolder {
        return LogoPageViewHolder(inflateLogo(context, parent), state, dispatch)
    }

    private fun inflateLogo(context: Context, parent: ViewGroup): View {
        // Passing false returns the inflated view itself, using parent for its layout params
        // without adding it to parent.
        return LayoutInflater.from(context).inflate(LayoutRes.onboarding_logo_page, parent, false)
    }
}
