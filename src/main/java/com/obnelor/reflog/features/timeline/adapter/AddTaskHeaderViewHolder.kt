/*
 * Shows a timeline row that invites the user to add a task for one day. bind stores the
 * AddTaskEntry, toggles the divider and picks the wording, and the click listener passes that
 * stored entry back through onItemSelected.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry
import java.time.LocalDate
import app.ui.findView
import app.ui.setVisible

class AddTaskHeaderViewHolder(parent: ViewGroup, onItemSelected: (TimelineEntry) -> Unit):
        TimelineBaseViewHolder(ViewInflaters.inflate(parent, R.layout.timeline_add_task_item)) {

    private val divider: View = itemView.findViewById(R.id.divider_line)
    private val dateText: TextView = itemView.findView(R.id.add_task_text)

    private var selectedItem: TimelineEntry.AddTaskEntry? = null

    init {
        // Clicks that arrive before the first bind do nothing, because selectedItem is still null.
        itemView.setOnClickListener {
            selectedItem?.let {
                onItemSelected(it)
            }
        }
    }

    override fun bind(item: TimelineEntry, selected: Boolean) {
        item as TimelineEntry.AddTaskEntry
        selectedItem = item

        divider.setVisible(!item.isEnd)
        dateText.setText(if (item.date == LocalDate.now()) R.string.add_a_task_for_today else R.string.add_a_task_for_that_day)
    }

    override fun stableKey(): String? {
        // The key is built from the entry's date, so each day's header gets its own key; before
        // any bind this yields "addtask-null".
        return "addtask-${selectedItem?.date?.toString()}"
    }
}
