/*
 * Base for entry rows. It runs the parent row's binding with default options, then keeps the entry
 * for its key. A ChecklistLineHolder, built once over the inherited checklistView, shows or hides
 * the checklist lines.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.tags.MiniTag as Tag2
import com.obnelor.reflog.features.timeline.TimelineMetadata as TimelineItemOptions
import com.obnelor.reflog.widgets.adapter.StatefulItem as ItemCallbacksProvider

abstract class TimelineItemViewHolder2(parent: ViewGroup,
                                       onItemSelected: (TimelineItem) -> Unit,
                                       onItemLongSelected: (TimelineItem) -> Boolean,
                                       onTagSelected: (Tag2) -> Unit,
                                       viewId: Int): TimelineItemViewHolder(parent, onItemSelected, onItemLongSelected, TimelineItemOptions.defaults(), onTagSelected, viewId), ItemCallbacksProvider {

    private var item: TimelineItem.Entry? = null

    /**
     * Property initializers run after the superclass constructor, so checklistView already exists
     * here.
     */
    private val checklistLineHolder = ChecklistLineHolder(checklistView)

    override fun bind(item: TimelineItem, selected: Boolean) {
        super.bind(item, selected)
        // Throws ClassCastException for anything but an entry. The cast also smart-casts the
        // parameter, so the next line can read the checklist fields.
        this.item = item as TimelineItem.Entry

        checklistLineHolder.updateVisibility(item.isCompleted, item.isEnabled)
    }

    override fun getItemKey(): String? {
        // Null until the first bind.
        return item?.noteKey
    }

}
