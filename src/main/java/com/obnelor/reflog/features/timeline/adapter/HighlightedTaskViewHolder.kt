package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.tags.MiniTag as Tag2
import com.obnelor.reflog.features.timeline.TimelineMetadata
import com.obnelor.reflog.features.timeline.toDisplayItem
import app.notes.mapping.resolveColor

/**
 * Shows a highlighted task by turning it into a task item for the shared TimelineItemViewHolder
 * layout. It then colors the checklist view by task status and binds the status control.
 */
class HighlightedTaskViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Boolean,
    onTagSelected: (Tag2) -> Unit,
    onTaskStatusUpdate: (TimelineItem, Boolean) -> Unit
) : TimelineItemViewHolder(parent, onItemSelected, onItemLongSelected, TimelineMetadata.defaults(), onTagSelected, R.layout.tl_highlighted_task) {

    private val taskStatusView = TaskStatusHandler(itemView, onTaskStatusUpdate)

    private var selectedItem: TimelineItem.TaskEntry? = null

    override fun bind(item: TimelineItem, selected: Boolean) {
        // The cast throws for any other item type. The adapter sends only view type 5 here.
        val highlightedHolder = item as TimelineItem.TaskEntry

        selectedItem = highlightedHolder
        super.bind(item.toDisplayItem(), selected)
        val colorView = checklistView
        // This runs after super.bind, so it replaces any background that super set on that view.
        // The checklist view ends up showing the task status color.
        colorView.setBackgroundColor(item.status.resolveColor(itemView.context))
        taskStatusView.bind(item)
    }

    override fun getItemKey(): String? {
        return selectedItem?.noteKey
    }
}
