/*
 * Renders a reminder entry row on the expense layout. The base holder binds the shared parts with
 * selection always off. This holder then tints the icon and accent line with the theme text colour
 * and keeps the reminder to build the row's key.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.tags.MiniTag
import app.ui.find
import app.ui.resolveThemeAttr
import app.ui.setImageTint
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineFilters
import com.obnelor.reflog.features.timeline.TimelineItem

class TimelineNoteViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Boolean,
    onTagSelected: (MiniTag) -> Unit
) : TimelineItemBaseViewHolder(
    parent,
    onItemSelected,
    onItemLongSelected,
    TimelineFilters.getNoteTagStyles(),
    onTagSelected,
    R.layout.timeline_item_expense) {

    private val icon: ImageView = itemView.find(R.id.timeline_item_icon)

    private var reminderItem: TimelineItem.ReminderEntry? = null

    override fun bind(item: TimelineItem, isSelected: Boolean) {
        super.bind(item, false)
        // Any other item type throws here, after the base has already bound it.
        this.reminderItem = item as TimelineItem.ReminderEntry

        val context = itemView.context
        val color = context.resolveThemeAttr(R.attr.colorText)
        icon.setImageTint(color)
        accentView.setBackgroundColor(color)
    }

    override fun stableKey(): String {
        // Keys the row by reminder id and date. A missing date prints as "null", and both parts do
        // so before any bind.
        return "${reminderItem?.reminderIdValue}-${reminderItem?.dateValue?.toString()}"
    }
}
