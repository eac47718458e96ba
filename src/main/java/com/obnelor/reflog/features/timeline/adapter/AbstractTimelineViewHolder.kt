/*
 * Base holder for note rows: after the shared entry binding, it casts the entry to a note and
 * keeps it so its item key can serve as the row's stable key. It then hands the note's completed
 * and enabled flags to a helper built over the checklist view.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineGroupings
import com.obnelor.reflog.widgets.adapter.SavedStateProvider
import d8.Tag

abstract class AbstractTimelineViewHolder(
    parent: ViewGroup,
    onItemSelected: SelectionCallback<TimelineEntry>,
    onItemLongSelected: SelectionCallback<TimelineEntry>,
    onTagSelected: SelectionCallback<Tag>,
    layoutId: Int
) : BaseEntryViewHolder(parent, onItemSelected, onItemLongSelected, TimelineGroupings.defaultMarginGroupings, onTagSelected, layoutId), SavedStateProvider {

    private var group: TimelineEntry.NoteEntry? = null

    private val headerBinder = TaskLineMargin(this.checklistView)

    override fun bind(item: TimelineEntry, selected: Boolean) {
        super.bind(item, selected)
        // The cast throws ClassCastException if this holder is bound to any entry other than a
        // note.
        val v = item as TimelineEntry.NoteEntry
        this.group = v

        headerBinder.bindChecklistState(v.isCompleted, v.isEnabled)
    }

    override fun stableKey(): String? {
        return group?.itemKey
    }
}
