/*
 * Row for repeating-task entries. It runs the shared base binding and then tints the checklist bar
 * and the status icon with the color ColorUtils gives for a pending status.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineGroupings
import status.TaskStatus
import app.notes.dao.ColorUtils
import views.findChild
import app.ui.setImageTint as setTint

class ColorBarViewHolder(
        parent: ViewGroup,
        onItemSelected: (TimelineEntry) -> Unit,
        onItemLongSelected: (TimelineEntry) -> Boolean,
        onTagSelected: (String) -> Unit
) : BaseEntryViewHolder(
        parent,
        onItemSelected,
        onItemLongSelected,
        TimelineGroupings.getGroupingOptionsSecondary(),
        onTagSelected,
        LayoutIds.timeline_repeating_task
) {

    private val statusIcon: ImageView = itemView.findChild(ViewIds.status_icon)

    private var item: TimelineEntry.RepeatingTaskEntry? = null

    override fun bind(item: TimelineEntry, selected: Boolean) {
        // Always passes false, so this row is never activated and never gets the selected padding.
        super.bind(item, false)

        // The cast throws ClassCastException for any other entry type.
        this.item = item as TimelineEntry.RepeatingTaskEntry

        // The status is fixed at PENDING for every entry.
        val status = TaskStatus.PENDING
        val color = ColorUtils.getStatusColor(status, itemView.context)
        getChecklistView().setBackgroundColor(color)
        statusIcon.setTint(color)
    }

    /**
     * Joins the task id and the date with a dash; before any bind both parts are null and the key
     * reads "null-null".
     */
    override fun stableKey(): String? {
        return "${item?.getTaskIdValue()}-${item?.getDateValue()}"
    }
}
