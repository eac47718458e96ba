/*
 * Tag row that shows the tag name and reports the bound tag to onItemSelected when tapped.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem

internal class TagViewHolder(parent: ViewGroup, private val onItemSelected: (TimelineItem) -> Unit): TimelineViewHolder(parent.inflate(R.layout.item_timeline_tag)) {

    private var item: TimelineItem.LockedCalendarSummary? = null
    private val label: TextView = itemView.findViewById(R.id.tag_item_name)

    init {
        // Registered once but reads the field at click time, so a click reports the latest bound
        // tag, and nothing before the first bind.
        itemView.setOnClickListener {
            item?.let(onItemSelected)
        }
    }

    override fun bind(item: TimelineItem, selected: Boolean) {
        val t = item as TimelineItem.LockedCalendarSummary
        this.item = t

        label.text = t.text
    }

    override fun getItemKey(): String? {
        // Tag rows give no tracking key.
        return null
    }
}
