package com.obnelor.reflog.features.note.shared

import android.view.ViewGroup
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.timeline.adapter.TaskStatusHolder
import com.obnelor.reflog.utils.withDelay
import app.notes.dao.TaskStatusUtils
import y9.DisplayField

/**
 * View holder for task items
 */
class TaskNoteViewHolder(
    itemView: ViewGroup,
    openTag: (String) -> Unit,
    openNote: (NoteItem) -> Unit,
    onLongClick: (NoteItem) -> Unit,
    private val toggleTaskStatus: (NoteItem, Boolean) -> Unit,
    supportedMetadata: List<DisplayField>
) : NoteViewHolder(itemView, openTag, openNote, onLongClick, supportedMetadata) {

    /**
     * Checkbox changes go through scheduleToggle rather than straight to the callback.
     */
    private val metadataAdapter = TaskStatusHolder(itemView, forTimeline = true) { isComplete ->
    scheduleToggle(isComplete)
}

    private var currentItem: NoteItem? = null

    override fun bind(item: NoteItem) {
        super.bind(item)
        this.currentItem = item
        metadataAdapter.bind(item.taskStatus(), item.statusInfo())
    }


    private fun scheduleToggle(value: Boolean) {
        // Toggles before the first bind are dropped.
        val item = this.currentItem ?: return
        // The result only picks the feedback; toggleTaskStatus still receives the raw value.
        val isComplete = TaskStatusUtils.updateStatus(item.taskStatus(), value)
        TaskStatusUtils.playFeedback(isComplete, SonificationManager.getInstance())
        // Feedback plays right away; the status change itself is applied after a short delay.
        withDelay(300) {
            // The item was captured at toggle time, so a rebind during the delay does not redirect
            // the update to another note.
            toggleTaskStatus(item, value)
        }
    }
}
