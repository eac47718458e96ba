/*
 * Compares two snapshots of timeline items so DiffUtil can match rows, using ids for identity,
 * full equality for content, and each list's size.
 */
package com.obnelor.reflog.features.timeline.adapter

import androidx.recyclerview.widget.DiffUtil
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem

internal class TimelineDiffCallback(private val oldItems: List<TimelineItem>, private val newItems: List<TimelineItem>) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // True only when the two items are equal by ==, so any changed field marks the row as
        // changed.
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Matches rows by id alone, so an item whose fields changed but whose id stayed the same
        // still counts as the same row.
        return oldItems[oldItemPosition].key == newItems[newItemPosition].key
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

}
