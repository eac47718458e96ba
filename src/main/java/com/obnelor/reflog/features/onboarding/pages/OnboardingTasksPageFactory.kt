/*
 * Supplies the tasks onboarding page: createView inflates the tasks layout without attaching it to
 * the parent and passes it, together with the shared state LiveData, dispatch and context, to
 * TopicsPageHolder.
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

class OnboardingTasksPageFactory(override val state: LiveData<*>) : OnboardingPage {

    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Action) -> Unit): OnboardingHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.onboarding_tasks_page, parentView, false)
        return TopicsPageHolder(view, state, dispatch, context)
    }

    /**
     * Fixed label that identifies this page.
     */
    override val title: String
        get() = "onboarding tasks"
}
