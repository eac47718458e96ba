/*
 * Entry row built on TimelineItemViewHolder2 with the entry layout. After the shared binding, it
 * colours the checklist view's background and the entry icon with the pending status colour.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.notes.mapping.resolveColor
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.tags.MiniTag as Tag2
import notes.ItemStatus
import app.ui.findView as requireView
import app.ui.setImageTint as setTint

class EntryViewHolder(parent: ViewGroup,
                      onItemSelected: (TimelineItem) -> Unit,
                      onItemLongSelected: (TimelineItem) -> Boolean,
                      onTagSelected: (Tag2) -> Unit): TimelineItemViewHolder2(parent, onItemSelected, onItemLongSelected, onTagSelected, R.layout.item_timeline_entry) {

    /**
     * Looked up once at construction; the cast throws there if the found view is not an ImageView.
     */
    private val icon: ImageView = itemView.requireView(R.id.entry_item_icon) as ImageView

    override fun bind(item: TimelineItem, selected: Boolean) {
        super.bind(item, selected)

        // The colour comes from ItemStatus.PENDING alone, not from the bound item, and is resolved
        // on each bind with the checklist view's context.
        val color = ItemStatus.PENDING
            .resolveColor(checklistView.context)

        checklistView.setBackgroundColor(color)
        icon.setTint(color)
    }
}
