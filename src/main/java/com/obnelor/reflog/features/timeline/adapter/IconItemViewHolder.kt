/*
 * Binds a timeline event row that has a tinted icon, on top of TimelineItemViewHolder. The parent
 * gets default options, a status callback that does nothing, and the icon layout. bind lets the
 * parent fill the shared views first, then stores the event and colors the icon and the inherited
 * checklistView with the event's color, or the theme's timeline icon color when the event has
 * none.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.features.timeline.TimelineMetadata as TimelineItemOptions
import app.ui.resolveThemeAttrView as attrColor
import app.ui.setImageTint as setTint
import app.ui.resolveThemeAttr as themeColor

class IconItemViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Boolean,
) : TimelineItemViewHolder(
    parent,
    onItemSelected,
    onItemLongSelected,
    TimelineItemOptions.create(),
    { _ -> },
    R.layout.item_feed_timeline_icon
) {
    private val icon: ImageView = itemView.findViewById(R.id.icon)
    private val defaultColor: Int = itemView.attrColor(R.attr.timelineIconColor)

    private var currentItem: TimelineItem.EventInstanceEntry? = null

    init {
        itemView.findViewById<TextView>(R.id.content).maxLines = 5
    }

    override fun bind(entry: TimelineItem, selected: Boolean) {
        // The selected argument is ignored here: the parent always binds this row as not
        // selected.
        super.bind(entry, false)

        currentItem = entry as? TimelineItem.EventInstanceEntry

        val color = currentItem?.color ?: itemView.context.themeColor(R.attr.timelineIconColor)
        icon.setTint(color)
        checklistView.setBackgroundColor(color)
    }

    override fun getItemKey(): String? {
        val entry = currentItem
        // Joins id, source id and time, so id 7, source 3 and time 900 give "7-3-900". Before any
        // bind, every part prints as "null".
        return (entry?.itemId).toString() + "-${entry?.eventId}-${entry?.actualStartAt}"
    }

}
