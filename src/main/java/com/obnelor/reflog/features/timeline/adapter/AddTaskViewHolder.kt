/*
 * Shows the add-task row for a date; tapping it hands the bound AddTaskItem to onItemSelected. The
 * row hides its checklist line when the item is the last one, and uses a different label when the
 * date is today.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import ui.ViewExtensions as ViewUtils
import java.time.LocalDate

class AddTaskViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit
) : TimelineViewHolder(parent.inflate(R.layout.item_timeline_add_entry)) {

    private val lineView = itemView.findViewById<View>(R.id.checklist)

    private val dateView = ViewUtils.findView(itemView, R.id.entry_title) as TextView

    private var currentItem: TimelineItem.AddTask? = null

    /**
     * Keyed by date, so there is one add-task key per day.
     */
    override fun getItemKey() = "addtask-${currentItem?.date}"

    override fun bind(item: TimelineItem, isActivated: Boolean) {
        // Throws if given any other item type; the cast also smart-casts item for the lines below.
        item as TimelineItem.AddTask
        this.currentItem = item

        ViewUtils.setVisible(lineView, !item.end)

        dateView.setText(
            if (item.date == LocalDate.now()) {
                R.string.timeline_add_task_today
            } else {
                R.string.timeline_add_task
            }
        )
    }

    init {
        // Reads currentItem when clicked, so a tap before the first bind does nothing.
        itemView.setOnClickListener {
            currentItem?.let(onItemSelected)
        }
    }
}
