/*
 * Binds a timeline row for a tagged note, relying on TimelineTaggedViewHolder for the shared
 * binding and then tinting the color indicator and status icon.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import notes.toColorInt
import app.tags.MiniTag
import notes.ItemStatus as TaskStatus
import app.ui.findTypedView
import app.ui.setImageTint

class TagItemViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Unit,
    onTagSelected: (MiniTag) -> Unit
) : TimelineTaggedViewHolder(
    parent = parent,
    onItemSelected = onItemSelected,
    onItemLongSelected = onItemLongSelected,
    onTagSelected = onTagSelected,
    layoutRes = R.layout.layout_tag_item
) {

    private val icon: ImageView = itemView.findTypedView(R.id.tag_status_icon)

    override fun bind(item: TimelineItem, isPinned: Boolean) {
        super.bind(item, isPinned)

        // Any TimelineItem other than NoteEntry throws ClassCastException here.
        item as TimelineItem.NoteEntry

        // The color comes from the PENDING status, whatever the bound item holds.
        val color = (TaskStatus.PENDING).toColorInt(colorIndicator.context)

        colorIndicator.setBackgroundColor(color)
        icon.setImageTint(color)
    }
}
