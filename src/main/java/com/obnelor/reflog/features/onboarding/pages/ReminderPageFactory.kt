/*
 * Onboarding page that inflates the reminder layout and wraps it in a ReminderViewHolder. The
 * holder receives the page's state and the dispatch callback, so user actions flow back as
 * Actions.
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

class ReminderPageFactory(override val state: LiveData<*>): OnboardingPage {

    override val title: String = "onboarding reminder"

    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Action) -> Unit): OnboardingHolder {
        // Inflated with attachToRoot false, so the view comes back unattached to parentView.
        val view = LayoutInflater.from(context).inflate(R.layout.onboarding_reminder_item, parentView, false)
        return ReminderViewHolder(fragment,view, data = state, dispatch = dispatch)
    }

}
