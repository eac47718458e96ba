/*
 * Row for a single checklist item. TaskStatusHandler owns the item's status control and reports
 * changes through onTaskStatusUpdate. The color bar takes the parent's status color, and the last
 * item in a group gets a 4dp bottom margin.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.timeline.TimelineEntry
import app.notes.dao.ColorUtils
import views.bindWithFlag
import app.ui.dpToPx
import views.findChild
import app.ui.setTagValue
import app.ui.setVisible

class TaskEntryViewHolder(
        parent: ViewGroup,
        private val onItemSelected: (TimelineEntry) -> Unit,
        onTaskStatusUpdate: (timelineEntry: TimelineEntry, status: Boolean) -> Unit
) : TimelineBaseViewHolder(parent.inflate2(LayoutIds.timeline_checklist_item)) {

    private val titleView = itemView.findViewById<TextView>(ViewIds.title)
    private val colorBar: View = itemView.findChild(ViewIds.color_bar)
    /**
     * Converted to pixels once, when the holder is built.
     */
    private val bottomMarginPx = itemView.dpToPx(4)

    private val taskStatusHandler: TaskStatusHandler = TaskStatusHandler(itemView, onTaskStatusUpdate)

    private var currentItem: TimelineEntry.ChecklistItemEntry? = null

    init {
        // Sets the "last" tag to false before any bind; bind passes the same key to bindWithFlag.
        itemView.setTagValue("last", false)
        itemView.setOnClickListener(this::onItemClick)
    }

    private fun onItemClick(v: View) {
        currentItem?.let {
            onItemSelected(it)
        }
    }

    override fun bind(item: TimelineEntry, selected: Boolean) {
        // Any entry that is not a ChecklistItemEntry makes this cast throw.
        item as TimelineEntry.ChecklistItemEntry

        currentItem = item
        itemView.isActivated = selected

        taskStatusHandler.bind(item)
        titleView.text = item.getTitleValue()
        // Visibility follows isShowLine, but the color below is set either way.
        colorBar.setVisible(item.isShowLine())

        colorBar.setBackgroundColor(ColorUtils.getStatusColor(item.getParentStatusValue(), itemView.context))
        itemView.bindWithFlag("last", item.isLast(), ::updateBottomMargin)
    }

    /**
     * A null isLast counts as false. A true value gives the precomputed 4dp margin in pixels, and
     * anything else gives 0.
     */
    private fun updateBottomMargin(view: View, isLastTag: Boolean?, isLast: Boolean?) {
        view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin = if (isLast == true) {
                bottomMarginPx
            } else {
                0
            }
        }
        // The layout is requested again so the new margin takes effect.
        view.requestLayout()
    }

    /**
     * The item id serves as the key, or null before the first bind.
     */
    override fun stableKey(): String? {
        return currentItem?.getItemIdValue()
    }
}
