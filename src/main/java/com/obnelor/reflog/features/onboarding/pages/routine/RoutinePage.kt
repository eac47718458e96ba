package com.obnelor.reflog.features.onboarding.pages.routine

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.c0_2
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.BaseOnboardingViewHolder
import com.obnelor.reflog.features.onboarding.pages.OnboardingPage

class RoutinePage(override val state: c0_2<OnboardingState?>) : OnboardingPage {
    override val title = "onboarding routine"

    /**
     * The layout is inflated without attaching to parentView, which only supplies layout params.
     */
    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Any) -> Unit): BaseOnboardingViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.routine_suggestions_container_view, parentView, false)
        // The shared state and dispatch pass straight to the view holder.
        return RoutineSuggestionsViewHolder(fragment, root, state, dispatch)
    }
}
