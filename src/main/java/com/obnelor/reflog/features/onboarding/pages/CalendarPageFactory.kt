package com.obnelor.reflog.features.onboarding.pages

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.c0_2
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.BaseOnboardingViewHolder

class CalendarPageFactory(override val state: c0_2): OnboardingPage {

    override val title = "onboarding calendar"

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Any) -> Unit
    ): BaseOnboardingViewHolder {

        // Inflates import_text_page unattached, using parentView only for layout params; the
        // holder gets the shared state and dispatch.
        val view = LayoutInflater.from(context).inflate(R.layout.import_text_page, parentView, false)
        return ImportPageViewHolder(view, state, dispatch)
    }

}
