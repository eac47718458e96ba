/*
 * Date header row. The item view itself is the TextView, bind resolves the header title against
 * the view's context, and the header's timestamp as text serves as the row key.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.ui.toStringValue as resolve

internal class DateHeaderViewHolder2(parent: ViewGroup): TimelineViewHolder(parent.inflate(R.layout.item_timeline_header2)) {

    private var header: TimelineItem.BasicHeader? = null

    private val textView: TextView = itemView as TextView

    override fun bind(item: TimelineItem, selected: Boolean) {
        val h = item as TimelineItem.BasicHeader
        header = h
        textView.text = h.header.resolve(textView.context)
    }

    override fun getItemKey(): String? {
        // Null until a header has been bound.
        return header?._id?.toString()
    }
}
