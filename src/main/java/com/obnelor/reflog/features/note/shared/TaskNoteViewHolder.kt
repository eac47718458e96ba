/*
 * A task row that adds a status control to NoteViewHolder. bind stores the item and refreshes the
 * control's status and priority. A toggle from the control plays the matching sound at once, then
 * passes the item and the new value to toggleTaskStatus after 300 ms.
 */
package com.obnelor.reflog.features.note.shared

import android.view.ViewGroup
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.timeline.adapter.TaskStatusHolder
import com.obnelor.reflog.utils.withDelay
import app.notes.dao.ColorUtils as TaskStatusUtils
import app.badge.display.MetadataType as DisplayField
import app.tags.MiniTag
import com.obnelor.reflog.features.note.shared.ListTask as NoteItem

/**
 * View holder for task items
 */
class TaskNoteViewHolder(
    parent: ViewGroup,
    tagListener: (MiniTag) -> Unit,
    noteListener: (NoteItem) -> Unit,
    canSelect: (NoteItem) -> Boolean,
    private val toggleTaskStatus: (NoteItem, Boolean) -> Unit,
    badgeDisplay: List<DisplayField>
) : NoteViewHolder(parent, tagListener, noteListener, canSelect, badgeDisplay) {

    private val metadataAdapter = TaskStatusHolder(parent, true) { isComplete ->
    scheduleToggle(isComplete)
}

    /**
     * This is kept separately from the parent's state; it is null before bind, so toggles made
     * before the first bind are ignored.
     */
    private var currentItem: NoteItem? = null

    override fun bind(item: NoteItem) {
        super.bind(item)
        this.currentItem = item
        metadataAdapter.bind(item.taskStatus, item.priority)
    }


    private fun scheduleToggle(value: Boolean) {
        // The item is captured at tap time, so a rebind during the delay does not change which
        // item is toggled.
        val item = this.currentItem ?: return
        // The toggled status is used only to choose the sound; toggleTaskStatus receives the raw
        // value.
        val isComplete = TaskStatusUtils.toggledStatus(item.taskStatus, value)
        TaskStatusUtils.playStatusSound(isComplete, SonificationManager.getInstance())
        // Feedback plays right away; the status change itself is applied after a short delay.
        withDelay(300) {
            toggleTaskStatus(item, value)
        }
    }
}
