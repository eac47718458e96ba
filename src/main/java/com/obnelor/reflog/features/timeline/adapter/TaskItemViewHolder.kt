/*
 * Shows a ghost task row. It binds through the shared entry holder with selection always off and
 * paints the checklist strip a resolved muted gray. A status helper connects the task to the
 * update callback, and every child view is dimmed.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.TextView
import app.res.ColorIds
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineGroupings
import v5.ColorUtils
import v5.childViews

class TaskItemViewHolder(parent: ViewGroup, onItemSelected: SelectionCallback<TimelineEntry>, onItemLongSelected: SelectionCallback<TimelineEntry>, onTaskStatusUpdate: Function2<TimelineEntry, Boolean, Unit>)
    : BaseEntryViewHolder(parent, onItemSelected, onItemLongSelected, TimelineGroupings.taskGroupings,
        {}, LayoutIds.ghostTaskItem) {

    private var item: TimelineEntry.GhostTaskEntry? = null
    private val statusHolder = TaskStatusHandler(itemView, onTaskStatusUpdate)

    init {
        // Limits the item text to five lines once, at creation, because the limit does not change
        // from entry to entry.
        itemView.findViewById<TextView>(ViewIds.itemText).maxLines = 5
    }

    override fun bind(item: TimelineEntry, selected: Boolean) {
        // Passing false means these rows never show a selected state.
        super.bind(item, false)
        this.item = item as TimelineEntry.GhostTaskEntry

        val gray = ColorUtils.resolveColor(itemView.context, ColorIds.mutedColor)
        this.checklistView.setBackgroundColor(gray)
        statusHolder.bind(item)
        itemView.childViews().forEach {
            it.alpha = 0.6f
        }

        itemView.childViews().forEach {
            it.alpha = 0.5f
        }
    }

    override fun stableKey(): String? {
        return item?.key.toString()
    }

}
