/*
 * Base for tagged note rows that can be selected. It reuses the shared item binding with the
 * default tag styles, then adds a checklist line drawn inside the tags view.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import com.obnelor.reflog.features.timeline.TimelineFilters
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelineItem.NoteEntry
import com.obnelor.reflog.widgets.adapter.StatefulItem

internal abstract class TimelineTaggedViewHolder(
    parent: ViewGroup,
    onItemSelected: (TimelineItem) -> Unit,
    onItemLongSelected: (TimelineItem) -> Unit,
    onTagSelected: (TimelineItem) -> Unit,
    layoutResId: Int
): TimelineItemBaseViewHolder(parent, onItemSelected, onItemLongSelected, TimelineFilters.TimelineTagStyles.defaultStyles(), onTagSelected, layoutResId),
    StatefulItem {

    /**
     * Wraps the tags view, which is fetched from the base class while this holder is being
     * constructed.
     */
    private val checklistLine = ChecklistLineHolder(getTagsView())

    private var tagItem: NoteEntry? = null

    /**
     * Null until the first bind.
     */
    override fun getItemKey(): String? = tagItem?.label

    override fun bind(item: TimelineItem, selected: Boolean) {
        // The base binding runs before the cast, so an item that isn't a NoteEntry reaches it
        // before the cast throws.
        super.bind(item, selected)
        item as NoteEntry

        tagItem = item

        checklistLine.bind(item.isPinned, item.isExpanded)
    }
}
