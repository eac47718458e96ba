/*
 * Binds error entries to a header whose layout root is the TextView itself. The entry title is
 * resolved against the view's context, and the row key is the entry's row id as text, or null
 * before any bind.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.features.timeline.TimelineEntry
import app.ui.toStringValue

internal class TimelineHeaderViewHolder(parent: ViewGroup) : TimelineBaseViewHolder(parent.inflate(LayoutIds.timelineHeader)) {

    private var item: TimelineEntry.ErrorItemEntry? = null

    private val label = itemView as TextView

    override fun bind(item: TimelineEntry, selected: Boolean) {
        val v = item as TimelineEntry.ErrorItemEntry
        this.item = v

        label.text = v.title.toStringValue(label.context)
    }

    override fun stableKey(): String? {
        return item?.rowId?.toString()
    }

}
