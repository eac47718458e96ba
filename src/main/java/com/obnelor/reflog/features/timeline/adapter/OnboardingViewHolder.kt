/*
 * Shows the empty-state onboarding row: the item view is a LazyViewContainer, and bind asks it to
 * inflate and render the onboarding content layout, with consumeView as the callback for the
 * inflated view.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.widgets.LazyViewContainer

class OnboardingViewHolder(parent: ViewGroup): TimelineBaseViewHolder(ViewInflaters.inflate(parent, R.layout.timeline_onboarding_container)) {

    private val container = itemView as LazyViewContainer

    override fun bind(item: TimelineEntry, selected: Boolean) {
        container.inflateAndRender(R.layout.timeline_onboarding_content, this::consumeView)
    }


    private fun consumeView(view: View) {

    }

    override fun stableKey(): String? {
        // The key is constant, so every onboarding row shares it.
        return "onboarding-empty-state"
    }
}
