/*
 * Supplies the closing onboarding page. It inflates that page's layout and hands it to
 * FinalPageViewHolder along with the shared state and the dispatch callback.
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

class FinalPageFactory(override val state: LiveData<*>): OnboardingPage {

    override val title: String
        get() = "onboarding final"

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Action) -> Unit
    ): OnboardingHolder {
        // False keeps the view detached, so parentView only supplies layout parameters and the
        // caller adds the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_onboarding_final_page, parentView, false)
        return FinalPageViewHolder(dispatch, view, state)
    }
}
