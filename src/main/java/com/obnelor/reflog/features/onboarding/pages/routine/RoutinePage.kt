/*
 * Supplies the onboarding routine page by inflating the suggestions container and handing it,
 * together with the shared state and the dispatcher, to RoutineSuggestionsViewHolder.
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
import com.obnelor.reflog.features.onboarding.pages.OnboardingPage

class RoutinePage(override val state: LiveData<OnboardingState?>) : OnboardingPage {
    override val title = "onboarding routine"

    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Action) -> Unit): OnboardingHolder {
        // With attachToRoot set to false, parentView only supplies layout params, and the view is
        // not added to it here.
        val root = LayoutInflater.from(context).inflate(R.layout.routine_suggestions_container_view, parentView, false)
        return RoutineSuggestionsViewHolder(fragment, root, state, dispatch)
    }
}
