/*
 * Renders an add-task row. bind takes an AddTaskItem, hides the connecting line on an end item,
 * and picks the title text by date. A tap on the row hands the bound item to onItemSelected.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.find
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import xk.f_2

class TimelineTagListViewHolder(parent: ViewGroup,
                                  onItemSelected: (TimelineItem) -> Unit
) : TimelineViewHolder(parent.inflate(R.layout.timeline_item_add)) {

    private val line = itemView.findViewById<View>(R.id.timeline_item_line)
    private val textView: TextView = itemView.find(R.id.timeline_item_title)

    private var addTaskItem: TimelineItem.AddTaskItem? = null

    init {
        itemView.setOnClickListener {
            // A tap before the first bind does nothing.
            addTaskItem?.run { onItemSelected(this) }
        }
    }

    override fun bind(item: TimelineItem, isSelected: Boolean) {
        this.addTaskItem = item as TimelineItem.AddTaskItem
        line.setVisible(!item.end)
        // R.string.timeline_add_task_today is used only when dateValue equals the value returned
        // by f_2.R(); any other date gets R.string.timeline_add_task.
        textView.setText(if (item.dateValue == f_2.R()) {
            R.string.timeline_add_task_today
        } else {
            R.string.timeline_add_task
        })
    }

    override fun stableKey(): String {
        // A null date gives the key "addtask-null".
        return "addtask-${addTaskItem?.dateValue?.toString()}"
    }
}
