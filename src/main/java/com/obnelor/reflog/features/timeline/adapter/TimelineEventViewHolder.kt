/*
 * Renders a repeating task entry row. The base holder binds the title, description, badges and
 * clicks. This holder then tints the accent line and icon with the pending-status colour and keeps
 * the entry so it can build the row's key.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.notes.query.toColorInt
import app.tags.MiniTag
import notes.ItemStatus as TaskStatus
import app.ui.find
import app.ui.setImageTint
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineFilters
import com.obnelor.reflog.features.timeline.TimelineItem

class TimelineEventViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Boolean,
    onTagSelected: (MiniTag) -> Unit
) : TimelineItemBaseViewHolder(
    parent,
    onItemSelected,
    onItemLongSelected,
    TimelineFilters.getRepeatingTaskTagStyles(),
    onTagSelected,
    R.layout.timeline_item_task) {

    private val icon: ImageView = itemView.find(R.id.timeline_item_icon)

    private var repeatingItem: TimelineItem.RepeatingTaskEntry? = null

    override fun bind(item: TimelineItem, isSelected: Boolean) {
        // Selection is ignored: the base always receives false, so this row is never activated and
        // never gets the selected top padding. The base runs first and the colouring comes after
        // it, so the colours set here are the ones shown.
        super.bind(item, false)
        this.repeatingItem = item as TimelineItem.RepeatingTaskEntry
        val color = TaskStatus.PENDING.toColorInt(itemView.context)
        accentView.setBackgroundColor(color)
        icon.setImageTint(color)
    }

    override fun stableKey(): String {
        // Joins the task id and the date with a dash; before any bind, both parts print as "null".
        return "${repeatingItem?.taskIdValue}-${repeatingItem?.date.toString()}"
    }
}
