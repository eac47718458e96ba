/*
 * The calendar page of onboarding. Its fixed title labels analytics events. It inflates the
 * calendar sheet layout without attaching it to the parent. It then builds a
 * CalendarPageViewHolder, which, unlike the paywall holder, also receives the fragment along with
 * the shared LiveData and dispatch function.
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

class CalendarPage(override val state: LiveData<Any>): OnboardingPage {

    override val title: String get() {
        return "onboarding calendar"
    }

    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Action) -> Unit): OnboardingHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.onboarding_calendar_sheet, parentView, false)
        return CalendarPageViewHolder(fragment, view, state, dispatch)
    }
}
