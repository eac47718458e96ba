package com.obnelor.reflog.features.onboarding.pages

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.c0_2
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.BaseOnboardingViewHolder

class FragmentCalendarPageFactory(override val state: c0_2): OnboardingPage {

    override val title = "onboarding calendar"

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Any) -> Unit
    ): BaseOnboardingViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.calendar_sync_page, parentView, false)
        // Unlike CalendarPageFactory, this holder also receives the fragment. The view is inflated
        // unattached, with parentView used only for layout params.
        return CalendarSyncViewHolder(fragment, view, state, dispatch)
    }

}
