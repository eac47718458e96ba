/*
 * Shows timeline entry items with an icon, using entry metadata and the image layout. The icon and
 * the checklist line are both coloured with the theme's imageItemColor attribute.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.tags.MiniTag as Tag2
import com.obnelor.reflog.features.timeline.TimelineMetadata
import ui.ColorUtils
import ui.ViewExtensions as ViewUtils

class ImageTaskViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Boolean,
    onTagSelected: (Tag2) -> Unit
) : TimelineItemViewHolder(
    parent,
    onItemSelected,
    onItemLongSelected,
    TimelineMetadata.entryMetadata(),
    onTagSelected,
    R.layout.item_timeline_image
) {

    private val iconView = ViewUtils.findView(itemView, R.id.entry_icon) as ImageView

    /**
     * Kept separately because the base class's current item is private; it is used only to build
     * the key.
     */
    private var currentItem2: TimelineItem? = null

    override fun getItemKey(): String? {
        // The key combines id and date. Before any bind both parts are null, which gives the key
        // null-null.
        return currentItem2?.key?.toString()
    }

    override fun bind(item: TimelineItem, isActivated: Boolean) {
        // Passes false, so these rows never show the activated state or its top margin, whatever
        // the adapter asks.
        super.bind(item, false)
        // Any other item type throws here, after the base bind has already run.
        currentItem2 = item
        val color = ColorUtils.themeColor(itemView.context, R.attr.imageItemColor)
        ViewUtils.setTint(iconView, color)
        checklistView.setBackgroundColor(color)
    }
}
