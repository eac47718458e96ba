/*
 * Shows pending task items with task metadata and the pending layout. The icon and the checklist
 * line are both coloured with the colour that ItemStatus.PENDING resolves to in the view's
 * context.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.notes.mapping.resolveColor
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.tags.MiniTag as Tag2
import com.obnelor.reflog.features.timeline.TimelineMetadata
import notes.ItemStatus
import ui.ViewExtensions as ViewUtils

class PendingItemViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Boolean,
    onTagSelected: (Tag2) -> Unit
) : TimelineItemViewHolder(
    parent,
    onItemSelected,
    onItemLongSelected,
    TimelineMetadata.taskMetadata(),
    onTagSelected,
    R.layout.item_timeline_pending
) {
    private val iconView = ViewUtils.findView(itemView, R.id.entry_icon) as ImageView

    /**
     * Separate from the base class's private item; it is used only to build the key.
     */
    private var currentItem3: TimelineItem.GhostTaskEntry? = null

    override fun getItemKey(): String? {
        // Including updatedAt means an edited task gets a new key even though its id is unchanged.
        // Before any bind the key is null-null.
        return "${currentItem3?.itemId}-${currentItem3?.timestamp}"
    }

    override fun bind(item: TimelineItem, isActivated: Boolean) {
        // Always passes false for activation, so pending rows never get the activated margin.
        super.bind(item, false)
        // Non-task items throw here, after the base bind has already run.
        currentItem3 = item as TimelineItem.GhostTaskEntry
        val color = ItemStatus.PENDING.resolveColor(itemView.context)
        checklistView.setBackgroundColor(color)
        ViewUtils.setTint(iconView, color)
    }
}
