/*
 * Shows the summary text of a locked calendar entry and reports taps on the row through
 * onItemSelected, passing the last bound entry.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry

class SelectableTextViewHolder(parent: ViewGroup, private val onItemSelected: (TimelineEntry) -> Unit): TimelineBaseViewHolder(ViewInflaters.inflate(parent, R.layout.timeline_locked_summary_item)) {
    private val textView: TextView = itemView.findViewById(R.id.summary_text)
    private var selectedItem: TimelineEntry.LockedCalendarSummaryEntry? = null

    init {
        // Taps that arrive before the first bind are ignored, because selectedItem is still null.
        itemView.setOnClickListener {
            selectedItem?.let {
                onItemSelected(it)
            }
        }
    }

    override fun bind(item: TimelineEntry, selected: Boolean) {
        item as TimelineEntry.LockedCalendarSummaryEntry
        selectedItem = item
        textView.text = item.text
    }

    override fun stableKey(): String? {
        // This row type offers no key, whatever entry is bound.
        return null
    }
}
