/*
 * Builds the calendar onboarding page. It exposes the given state LiveData and a fixed title.
 * createView inflates the calendar layout and wraps it in a ReminderPageHolder, together with the
 * fragment, the state and the dispatch callback.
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

class OnboardingCalendarPageFactory(override val state: LiveData<OnboardingCalendarState>): OnboardingPage {
    override val title: String get() {
        return "onboarding calendar"
    }

    override fun createView(
            fragment: Fragment,
            context: Context,
            parentView: ViewGroup,
            dispatch: (Action) -> Unit
    ): OnboardingHolder {

        // Passing parentView with attachToRoot false gives the view its layout params without
        // adding it to parentView.
        val view: View =  LayoutInflater.from(context)
                .inflate(R.layout.onboarding_calendar_page, parentView, false)

        return ReminderPageHolder(fragment, view, state, dispatch)
    }
}
