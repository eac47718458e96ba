/*
 * Binds a task entry in the timeline: the entry becomes a display item for the shared base holder,
 * then the status indicator is colored by the entry's source and the completion control is bound
 * to the raw entry.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.toDisplayItem
import app.notes.dao.ColorUtils

class TaskItemHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineEntry) -> Unit,
    onItemLongSelected: (TimelineEntry) -> Unit,
    onTagSelected: (String) -> Unit,
    onTaskStatusUpdate: (TimelineEntry.TaskEntry, Boolean) -> Unit
) : AbstractTimelineViewHolder(parent, onItemSelected, onItemLongSelected, onTagSelected, LayoutIds.timelineTaskItem) {

    /**
     * Narrows the reported entry to TaskEntry before calling onTaskStatusUpdate; any other entry
     * type would throw ClassCastException.
     */
    private val statusHolder: TaskStatusHandler = TaskStatusHandler(itemView, { entry: TimelineEntry, done: Boolean ->
        onTaskStatusUpdate(entry as TimelineEntry.TaskEntry, done)
    })
    private var boundItem: TimelineEntry.TaskEntry? = null

    override fun bind(item: TimelineEntry, isSelected: Boolean) {
        val cast = item as TimelineEntry.TaskEntry
        this.boundItem = cast
        val displayItem = cast.toDisplayItem()
        super.bind(displayItem, isSelected)

        // Set after super.bind, so any indicator color set there is replaced.
        statusIndicator().setBackgroundColor(ColorUtils.color(cast.timelineSource, itemView.context))

        statusHolder.bind(item)
    }

}
