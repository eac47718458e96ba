package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import java.time.LocalDate

/**
 * Shows a date header whose title text comes from the item. An optional edit icon reports the
 * header's date through onEditOrderClicked. Both click handlers read the item stored by the latest
 * bind, so clicks before the first bind do nothing.
 */
class DateHeaderViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onEditOrderClicked: (LocalDate) -> Unit
) : TimelineViewHolder(parent.inflate(R.layout.tl_item_date_header)) {
    private var selectedItem: TimelineItem.Date? = null

    private val editOrderCallback = onEditOrderClicked

    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val editIconView = itemView.findViewById<ImageView>(R.id.edit_icon)

    init {
        itemView.setOnClickListener {
            selectedItem?.let {
                onItemSelected(it)
            }
        }

        editIconView.setOnClickListener {
            // The callback is skipped when the bound item has no date.
            selectedItem?.date?.let {
                editOrderCallback(it)
            }

        }
    }

    override fun bind(item: TimelineItem, selected: Boolean) {
        // A cast used as a statement. It throws for other item types, and afterwards the compiler
        // treats item as TimelineItem.Date.
        item as TimelineItem.Date
        selectedItem = item

        titleView.text = item.printDate
        // GONE, not INVISIBLE, so a hidden icon takes no space in the header layout.
        editIconView.visibility = if (item.hasEditableItems) View.VISIBLE else View.GONE
    }

    override fun getItemKey(): String? {
        // The key is the date in ISO form, for example 2024-03-15 becomes "2024-03-15". It is null
        // when the item has no date.
        return selectedItem?.date?.toString()
    }
}
