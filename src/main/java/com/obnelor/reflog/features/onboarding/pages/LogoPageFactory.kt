/*
 * Supplies the onboarding logo page. It inflates the logo page layout without attaching it to
 * parentView and returns a NotificationPreviewPage built from that view, the shared state and the
 * dispatch callback.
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

class LogoPageFactory(override val state: LiveData<*>): OnboardingPage {

    override val title: String
        get() = "onboarding logo"

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Action) -> Unit
    ): OnboardingHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_onboarding_logo_page, parentView, false)
        return NotificationPreviewPage(view, state, dispatch)
    }
}
