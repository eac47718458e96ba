/*
 * Describes the timeline reveal onboarding page and builds a ReviewPageHolder from the review page
 * layout. The page can always be skipped, and it allows going back only while hasContent returns
 * false.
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

class TimelineRevealPageFactory(
    override val state: LiveData<*>,
    private val hasContent: () -> Boolean
): OnboardingPage {

    override val title: String
        get() = "onboarding timeline reveal"

    override val isSkippable: Boolean get() {
        return enabled
    }

    /**
     * hasContent is called on every check, so the answer follows the current content rather than
     * the content when the factory was built.
     */
    override val isBackEnabled: Boolean get() {
        return !hasContent()
    }

    private val enabled: Boolean
        get() = true

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Action) -> Unit
    ): OnboardingHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_onboarding_review_page, parentView, false)
        return ReviewPageHolder(fragment, view, state, dispatch)
    }
}
