/*
 * Shows the timeline's empty state. bind keeps the item, then loads the empty page layout into a
 * LazyViewContainer and hands the item's config to the inflated EmptyPageView. The kept item also
 * supplies the row's tracking key.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.LazyViewContainer

internal class EmptyStateViewHolder(parent: ViewGroup): TimelineViewHolder(parent.inflate(R.layout.item_timeline_empty_state)) {

    private val container: LazyViewContainer = itemView as LazyViewContainer
    private var emptyState: TimelineItem.EmptyState? = null

    override fun bind(item: TimelineItem, selected: Boolean) {
        val e = item as TimelineItem.EmptyState
        emptyState = e

        // The callback captures the local e, so it always binds the item from this call, even if
        // the field changes before loading finishes.
        container.inflateAndRender(R.layout.empty_page_view) { view ->
            bindEmptyState(e, view)
        }
    }

    private fun bindEmptyState(emptyState: TimelineItem.EmptyState, view: View) {
        (view as EmptyPageView)
            .bindState(emptyState.data)
    }

    override fun getItemKey(): String? {
        // Before the first bind the field is null, so the key is "empty-state-null".
        return "empty-state-${emptyState?.date}"
    }
}
