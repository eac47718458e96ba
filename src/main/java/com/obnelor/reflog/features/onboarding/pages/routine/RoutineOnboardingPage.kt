/*
 * Onboarding page that inflates the routine layout and wraps it in a RoutineOnboardingViewHolder,
 * passing along the fragment, its shared state and the dispatch callback.
 */
package com.obnelor.reflog.features.onboarding.pages.routine

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.pages.OnboardingPage
import mj.l_2

class RoutineOnboardingPage(override val state: LiveData<*>): OnboardingPage {

    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: l_2): OnboardingHolder {
        // Inflated with attachToRoot false, so the view comes back unattached and the parent only
        // supplies layout parameters.
        val view = LayoutInflater.from(context).inflate(LayoutIds.onboardingRoutinePage, parentView, false)
        return RoutineOnboardingViewHolder(fragment, view, state, dispatch)
    }

    override val title: String = "onboarding routine"
}
