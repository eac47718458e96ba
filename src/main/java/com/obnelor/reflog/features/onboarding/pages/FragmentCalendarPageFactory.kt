/*
 * Supplies an onboarding page titled "onboarding calendar" backed by the calendar_sync_page layout
 * and a CalendarSyncViewHolder.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingHolder

class FragmentCalendarPageFactory(override val state: LiveData<*>): OnboardingPage {

    override val title = "onboarding calendar"

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Action) -> Unit
    ): OnboardingHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.calendar_sync_page, parentView, false)
        // The host fragment goes to the holder along with the inflated, still unattached view, the
        // page state and the dispatcher.
        return CalendarSyncViewHolder(fragment, view, state, dispatch)
    }

}
