/*
 * Shows a section header row: bind casts the item to a BasicHeaderItem, writes its headerValue
 * into the root view as text, and keeps the item so stableKey can report its id.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.TextView
import app.ui.toStringValue
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem

class TimelineDividerViewHolder(parent: ViewGroup) : TimelineViewHolder(parent.inflate(R.layout.timeline_divider_view)) {

    /**
     * The inflated layout's root must itself be a TextView, or this cast throws.
     */
    private val textView: TextView = itemView as TextView

    private var headerItem: TimelineItem.BasicHeaderItem? = null

    override fun bind(item: TimelineItem, isSelected: Boolean) {
        // Any other item type throws here. stableKey returns null until a header has been bound.
        this.headerItem = item as TimelineItem.BasicHeaderItem
        val text = item.headerValue
        textView.text = text.toStringValue(textView.context)
    }

    override fun stableKey(): String? {
        return headerItem?.itemId?.toString()
    }
}
