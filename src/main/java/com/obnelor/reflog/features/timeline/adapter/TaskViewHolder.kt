/*
 * Binds a task card in the timeline: it shows the title, an optional status-colored strip and a
 * status control, and gives the last card extra bottom margin. The constructor inflates the
 * layout, sets up the click handler and seeds the "last" tag. Each bind then stores the card, so
 * clicks and getItemKey always report the most recently bound task.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.notes.mapping.resolveColor
import app.ui.dpToPx
import app.ui.findView
import app.ui.setTag
import app.ui.setTagListener
import app.ui.setVisible

class TaskViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onTaskStatusUpdate: (TimelineItem, Boolean) -> Unit
) : TimelineViewHolder(parent.inflate(R.layout.tl_item_task)) {

    /**
     * Set on every bind. Until the first bind it is null, so a click does nothing.
     */
    private var selectedTask: TimelineItem.ChecklistItemEntry? = null
    private val titleView = itemView.findViewById<TextView>(R.id.task_title)

    /**
     * Four dp converted to pixels once, then reused as the bottom margin of the last card.
     */
    private val bottomMarginPx = itemView.dpToPx(4)
    private val taskStatusView = TaskStatusHandler(itemView, onTaskStatusUpdate)

    private val colorView: View = itemView.findView(R.id.color_view)

    /**
     * Seeds the "last" tag with false before bind first reaches setTagListener for that key.
     */
    init {
        setTag(itemView, "last", false)
        itemView.setOnClickListener {
            selectedTask?.let {
                onItemSelected(it)
            }
        }
    }

    override fun bind(item: TimelineItem, selected: Boolean) {
        // A hard cast, so a holder bound to anything other than a ChecklistItemEntry throws
        // ClassCastException. The adapter avoids this by pairing this holder only with view type
        // 8.
        val task = item as TimelineItem.ChecklistItemEntry
        selectedTask = task
        // Selection is shown through the activated state, not through a separate view.
        itemView.isActivated = selected

        taskStatusView.bind(item)

        titleView.text = task.title

        colorView.setVisible(task.showLine)
        // The strip color comes from the task status and the view's context, and it is set even
        // when the strip is hidden.
        colorView.setBackgroundColor(task.status.resolveColor(itemView.context))

        // The last task card gets extra bottom margin.
        setTagListener(itemView, "last", task.last) { view, _, isLast ->
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            // The last card gets bottomMarginPx and every other card gets 0. Recycled holders
            // therefore lose any margin left over from an earlier item.
            params.bottomMargin = if (isLast == true) bottomMarginPx else 0
            view.layoutParams = params
            view.requestLayout()
        }
    }

    override fun getItemKey(): String? {
        return selectedTask?.itemId
    }
}
