/*
 * Supplies the onboarding tasks page. It inflates the today-tasks layout and builds a
 * TasksPageView with the shared state, the dispatch callback and the context, which the view uses
 * for strings, chips and its bottom sheet.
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

class TasksPageFactory(override val state: LiveData<*>): OnboardingPage {

    override val title: String
        get() = "onboarding tasks"

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Action) -> Unit
    ): OnboardingHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_onboarding_today_tasks, parentView, false)
        return TasksPageView(view, state, dispatch, context)
    }
}
