/*
 * Receives clicks, selection changes and tag taps from a notes list; scope, isSelectionMode and
 * onHolderAttached have defaults (null, false, no-op), so implementers may skip them.
 */
package com.obnelor.reflog.features.note.shared

import androidx.recyclerview.widget.RecyclerView
import app.tags.MiniTag
import kotlinx.coroutines.flow.StateFlow

interface NotesCallback {
    val scope: StateFlow<Boolean>?
        get() = null

    val isSelectionMode: Boolean
        get() = false

    fun canSelectItem(item: ListTask): Boolean
    fun onItemClick(item: ListTask)
    fun onItemSelectionChanged(item: ListTask, selected: Boolean)
    fun onTagClicked(tag: MiniTag)

    fun onHolderAttached(holder: RecyclerView.ViewHolder) {}
}
