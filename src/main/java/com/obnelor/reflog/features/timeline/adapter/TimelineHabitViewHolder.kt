/*
 * Renders an event instance row on the event layout. The base holder does the shared binding. This
 * holder then colours the icon and the accent line with the entry's own color, falling back to the
 * theme text colour, and keys the row by item id, event id and start time.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.resolveThemeAttr
import app.ui.resolveThemeAttrView
import app.ui.setImageTint
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineFilters
import com.obnelor.reflog.features.timeline.TimelineItem

/**
 * Takes no tag callback: the base gets an empty lambda, so tag taps do nothing.
 */
class TimelineHabitViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Boolean
) : TimelineItemBaseViewHolder(
    parent,
    onItemSelected,
    onItemLongSelected,
    TimelineFilters.getEventTagStyles(),
    {},
    R.layout.timeline_item_event) {

    private val icon = itemView.findViewById<ImageView>(R.id.timeline_item_icon)

    private var eventItem: TimelineItem.EventInstanceEntry? = null
    private val defaultColor: Int
    init {
        val description = itemView.findViewById<TextView>(R.id.timeline_item_description)
        // Descriptions in this row are capped at five lines; the base holder sets only their text
        // and visibility.
        description.maxLines = 5
        defaultColor = itemView.resolveThemeAttrView(R.attr.colorText)
    }

    override fun bind(item: TimelineItem, isSelected: Boolean) {
        super.bind(item, false)

        this.eventItem = item as TimelineItem.EventInstanceEntry

        // A null entry colour falls back to the theme's colorText attribute.
        val color = eventItem?.color ?: itemView.context.resolveThemeAttr(R.attr.colorText)
        icon.setImageTint(color)
        accentView.setBackgroundColor(color)
    }

    override fun stableKey(): String {
        return "${eventItem?.itemId}-${eventItem?.eventId}-${eventItem?.startAt}"
    }
}
