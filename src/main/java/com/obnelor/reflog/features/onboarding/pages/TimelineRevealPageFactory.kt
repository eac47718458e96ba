/*
 * Describes the timeline reveal onboarding page and builds a ReviewPageHolder from the review page
 * layout. The page can always be skipped, and it allows going back only while hasContent returns
 * false.
 */
package com.obnelor.reflog.features.onboarding.pages

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.c0_2
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingHolder

class TimelineRevealPageFactory(
    override val state: c0_2,
    private val hasContent: () -> Boolean
): OnboardingPage {

    override val title: String
        get() = "onboarding timeline reveal"

    override fun isSkippable(): Boolean {
        return enabled
    }

    /**
     * hasContent is called on every check, so the answer follows the current content rather than
     * the content when the factory was built.
     */
    override fun isBackEnabled(): Boolean {
        return !hasContent()
    }

    private val enabled: Boolean
        get() = true

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Any) -> Unit
    ): OnboardingHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_onboarding_review_page, parentView, false)
        return ReviewPageHolder(fragment, view, state, dispatch)
    }
}
