/*
 * Renders a reminder entry on top of BaseEntryViewHolder, using time-only groupings and the
 * reminder layout, then paints the icon and the checklist view in the default item color.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineGroupings
import app.tags.MiniTag as Tag2
import app.ui.findView
import views.getColorRes
import app.ui.setImageTint as setTint

class NoteViewHolder(parent: ViewGroup,
                     onItemSelected: (TimelineEntry) -> Unit,
                     onItemLongSelected: (TimelineEntry) -> Unit,
                     onTagSelected: (Tag2) -> Unit) : BaseEntryViewHolder(parent, onItemSelected, onItemLongSelected, TimelineGroupings.getTimeOnlyGroupings(), onTagSelected, R.layout.timeline_reminder_item) {

    private val icon: ImageView = itemView.findView(R.id.icon)
    private var selectedItem: TimelineEntry.ReminderEntry? = null
    override fun bind(item: TimelineEntry, selected: Boolean) {
        // The selected flag is dropped here, and the base class always receives false.
        super.bind(item, false)

        // Any entry other than a ReminderEntry throws ClassCastException at this point, after the
        // base bind has already run.
        selectedItem = item as TimelineEntry.ReminderEntry
        val color = itemView.context.getColorRes(R.color.default_item_color)
        icon.setTint(color)
        getChecklistView().setBackgroundColor(color)
    }

    override fun stableKey(): String? {
        // Joins the reminder id and the date, so the same reminder shown on two days gets two
        // different keys.
        return "${selectedItem?.reminderIdValue}-${selectedItem?.dateField?.toString()}"
    }
}
