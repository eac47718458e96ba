/*
 * Shows a date header row whose text is the item's printed date, with an edit-order button shown
 * only when the date has editable items. Both click listeners are set once in init and read
 * whichever item was bound last, so a recycled holder reports its current date.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.ResourceIds3
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelineItem.DateItem
import xk.f_2

internal class TimelineTitleViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    private val onEditOrderClicked: (f_2) -> Unit
): TimelineViewHolder(parent.inflate(ResourceIds3.timelineDateItem)) {

    private val titleView: TextView
    private val editOrderButton: ImageView

    private var item: DateItem? = null

    init {
        titleView = itemView.findViewById(ResourceIds2.dateTitle)
        editOrderButton = itemView.findViewById(ResourceIds2.editOrder)

        itemView.setOnClickListener {
            // Before the first bind, item is null and the tap is ignored.
            item?.let(onItemSelected)
        }

        editOrderButton.setOnClickListener {
            item?.dateValue?.let { d ->
                onEditOrderClicked(d)
            }
        }
    }

    override fun getItemKey(): String? = item?.dateValue?.toString()

    override fun bind(item: TimelineItem, selected: Boolean) {
        item as DateItem

        this.item = item

        titleView.text = item.printDateValue
        // GONE rather than INVISIBLE, so a hidden button takes no space in the row.
        editOrderButton.visibility = if (item.hasEditableItems) View.VISIBLE else View.GONE
    }
}
