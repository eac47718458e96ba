/*
 * Displays a note entry through AbstractTimelineViewHolder with the pending-note layout, then
 * colors the checklist view and tints the status icon.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry
import notes.ColorUtils
import app.tags.MiniTag as Tag2
import notes.ItemStatus as TaskStatus
import app.ui.findView
import app.ui.setImageTint as setTint

class StatusViewHolder(parent: ViewGroup,
                       onItemSelected: (TimelineEntry) -> Unit,
                       onItemLongSelected: (TimelineEntry) -> Unit,
                       onTagSelected: (Tag2) -> Unit): AbstractTimelineViewHolder(parent, onItemSelected, onItemLongSelected, onTagSelected, R.layout.timeline_pending_note_item) {

    private val iconView: ImageView = itemView.findView(R.id.status_icon)

    override fun bind(item: TimelineEntry, selected: Boolean) {
        super.bind(item, selected)
        // The cast runs after super.bind and only checks the type; any item that is not a
        // NoteEntry throws ClassCastException here.
        item as TimelineEntry.NoteEntry
        // The color is always the PENDING status color, whatever the note's own state, and the
        // same value is used for both the checklist background and the icon tint.
        val color = ColorUtils.statusColor(TaskStatus.PENDING, getChecklistView().context)
        getChecklistView().setBackgroundColor(color)
        iconView.setTint(color)
    }
}
