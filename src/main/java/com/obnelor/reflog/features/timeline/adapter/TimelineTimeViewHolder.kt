/*
 * Shows an error row as a single text view. bind keeps the item for its key and turns the item's
 * title resource into text using the view's context.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.TextView
import app.ui.TextResources
import com.obnelor.reflog.ResourceIds3
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelineItem.ErrorItem

internal class TimelineTimeViewHolder(parent: ViewGroup): TimelineViewHolder(parent.inflate(ResourceIds3.timelineErrorItem)) {

    private var errorItem: ErrorItem? = null
    private val textView: TextView = itemView as TextView

    /**
     * The key is the item id as text, or null before bind.
     */
    override fun getItemKey(): String? = errorItem?.itemId?.toString()

    override fun bind(item: TimelineItem, selected: Boolean) {
        item as ErrorItem

        errorItem = item

        textView.text = TextResources.toStringValue(item.titleValue, textView.context)
    }
}
