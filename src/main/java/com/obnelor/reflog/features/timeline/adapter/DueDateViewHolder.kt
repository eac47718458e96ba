/*
 * Shows a plain text header row: bind formats the entry's header with TextUtils2 into the row's
 * TextView, and the row's key comes from the entry's rowId.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry
import views.TextUtils2

class DueDateViewHolder(parent: ViewGroup): TimelineBaseViewHolder(ViewInflaters.inflate(parent, R.layout.timeline_header_item)) {
    private val textView = itemView as TextView
    private var selectedItem: TimelineEntry.BasicHeaderEntry? = null

    override fun bind(item: TimelineEntry, selected: Boolean) {
        item as TimelineEntry.BasicHeaderEntry
        selectedItem = item
        textView.text = TextUtils2.format(item.header, textView.context)
    }

    override fun stableKey(): String? {
        // Returns null until the first bind has run.
        return selectedItem?.rowId?.toString()
    }
}
