/*
 * Supplies an onboarding page titled "onboarding calendar" whose view is the import_text_page
 * layout, wrapped in an ImportPageViewHolder that receives the page state and the dispatcher.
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

class CalendarPageFactory(override val state: LiveData<*>): OnboardingPage {

    override val title = "onboarding calendar"

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Action) -> Unit
    ): OnboardingHolder {

        // Passing parentView with attachToRoot false lets the layout params resolve against the
        // parent while leaving the view unattached.
        val view = LayoutInflater.from(context).inflate(R.layout.import_text_page, parentView, false)
        return ImportPageViewHolder(view, state, dispatch)
    }

}
