/*
 * Shows a plain text timeline row. bind casts the entry to a text item, keeps it for the row key,
 * and sets the TextView text to what TextUtils.resolve returns for the title.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import v5.TextUtils

class TextItemViewHolder(parent: ViewGroup) : TimelineViewHolder(parent.inflate(R.layout.item_feed_timeline_text)) {
    private var currentItem: TimelineItem.ErrorItem? = null
    private val textView = itemView as TextView

    override fun bind(entry: TimelineItem, selected: Boolean) {
        val item = entry as TimelineItem.ErrorItem
        currentItem = item

        textView.text = TextUtils.resolve(item.title, textView.context)
    }

    override fun getItemKey(): String? {
        // Null until the first bind, then the item's id as a string.
        return currentItem?._id?.toString()
    }
}
