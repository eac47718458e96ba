/*
 * Timeline row for the onboarding empty state. Each bind ignores the item and the activation flag
 * and loads the onboarding layout into the LazyViewContainer with a click handler that does
 * nothing.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.widgets.LazyViewContainer

class OnboardingEmptyStateViewHolder(
    parent: ViewGroup
) : TimelineViewHolder(parent.inflate(R.layout.item_onboarding_empty_state)) {

    private val container = itemView as LazyViewContainer

    /**
     * This key is fixed, so every instance of this row shares one identity.
     */
    override fun getItemKey() = "onboarding-empty-state"

    override fun bind(item: TimelineItem, isActivated: Boolean) {
        container.inflateAndRender(R.layout.empty_onboarding_timeline, this::onClickNoop)
    }

    private fun onClickNoop(view: View) {
    }
}
