/*
 * Shows a date header row in the timeline and forwards taps on the row or its edit icon to the
 * callbacks given at construction. bind stores the DateEntry that both click handlers and
 * stableKey read, so before the first bind taps do nothing and the key is null. The edit icon
 * appears only when the entry has editable items.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.timeline.TimelineEntry
import java.time.LocalDate

class DateHeaderHolder(parent: ViewGroup, onItemSelected: (TimelineEntry) -> Unit, onEditOrderClicked: (LocalDate) -> Unit) : TimelineBaseViewHolder(parent.inflate(LayoutIds.timelineDateHeader)) {

    private val onEditOrderClicked: (LocalDate) -> Unit = onEditOrderClicked
    private val titleView: TextView = itemView.findViewById(ViewIds.dateTitle)
    private val editButton: ImageView = itemView.findViewById(ViewIds.editOrder)

    private var selectedItem: TimelineEntry.DateEntry? = null

    init {
        itemView.setOnClickListener { onItemClick(onItemSelected, it) }
        editButton.setOnClickListener(this::onEditButtonClick)
    }

    private fun onItemClick(onItemSelected: (TimelineEntry) -> Unit, view: View) {
        val item = selectedItem ?: return
        onItemSelected(item)
    }

    private fun onEditButtonClick(view: View) {
        val item = selectedItem?.date ?: return
        onEditOrderClicked(item)
    }

    override fun bind(item: TimelineEntry, isSelected: Boolean) {
        // Any entry other than a DateEntry throws ClassCastException here.
        val cast = item as TimelineEntry.DateEntry
        selectedItem = cast
        titleView.text = cast.printDate
        editButton.visibility = if (cast.hasEditableItems) View.VISIBLE else View.GONE
    }

    override fun stableKey(): String? {
        // LocalDate text in yyyy-MM-dd form, giving one key per day.
        return selectedItem?.date?.toString()
    }
}
