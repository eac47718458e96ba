/*
 * Shows the timeline's empty-state row. bind remembers the item and asks the lazy container to
 * show the empty-page view, then fills that view with the item's data once it exists.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import com.obnelor.reflog.ResourceIds3
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelineItem.EmptyStateItem
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.LazyViewContainer

internal class TimelineEmptyStateViewHolder(
    parent: ViewGroup
): TimelineViewHolder(parent.inflate(ResourceIds3.timelineEmptyStateItem)) {

    private val container = itemView as LazyViewContainer

    private var emptyState: EmptyStateItem? = null

    /**
     * Before any bind this yields "empty-state-null", because Kotlin prints a null template value
     * as null.
     */
    override fun getItemKey(): String? = "empty-state-${emptyState?.dateValue}"

    override fun bind(item: TimelineItem, selected: Boolean) {
        item as EmptyStateItem

        this.emptyState = item

        container.show(ResourceIds3.emptyPageView) { view ->
            (view as EmptyPageView).setData(item.dataValue)
        }
    }
}
