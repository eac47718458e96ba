/*
 * Builds the routine onboarding page. It inflates onboarding_routine against the parent without
 * attaching it, then passes the view, the shared state and dispatch to a RoutinePageHolder.
 */
package com.obnelor.reflog.features.onboarding.pages.routine

import actions.Action
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.pages.routine.OnboardingRoutineState as Progress
import com.obnelor.reflog.features.onboarding.pages.OnboardingPage

class RoutinePageFactory(override val state: LiveData<Progress>): OnboardingPage {

    override val title: String
        get() = "onboarding routine"

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Action) -> Unit
    ): OnboardingHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.onboarding_routine, parentView, false)
        return RoutinePageHolder(fragment, view, state, dispatch)
    }
}
