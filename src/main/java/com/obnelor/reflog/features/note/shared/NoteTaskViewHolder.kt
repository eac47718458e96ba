/*
 * Binds a task row in two layers: the base holder binds the shared row parts, and a nested
 * SelectableNoteAdapter built on this row's view binds the task parts. Every tap, tag and
 * selection callback first asks whether the text input is focused. If it is, the tap writes into
 * that input instead of reaching the list callback.
 */
package com.obnelor.reflog.features.note.shared

import android.view.ViewGroup
import app.badge.display.MetadataType
import com.obnelor.reflog.features.note.shared.NoteRowIds as ResourceIds
import com.obnelor.reflog.features.note.shared.TaskNoteViewHolder as SelectableNoteAdapter
import com.obnelor.reflog.utils.d

internal class NoteTaskViewHolder(parent: ViewGroup,
                                  callback: NotesCallback,
                                  selectionCallback: NoteTextInput) : BaseNoteViewHolder(parent, ResourceIds.noteTaskItem, callback) {

    private val listener = callback

    private val adapter = SelectableNoteAdapter(parent = itemView as ViewGroup,
            tagListener = { tag ->
                if (selectionCallback.isFocused()) {
                    // While the input is focused, a tag tap writes this row's title into it, not
                    // the tag.
                    getTitle()?.let { selectionCallback.setText(it) }
                } else {
                    listener.onTagClicked(tag)
                }
            },
            noteListener = { note ->
                d { "open unplanned task: - selected: ${selectionCallback.isFocused()}" }
                if (selectionCallback.isFocused()) {
                    selectionCallback.setText(note.id)
                } else {
                    listener.onItemClick(note)
                }
            },
            canSelect = {
                if (selectionCallback.isFocused()) {
                    selectionCallback.setText(it.id)
                    // Returning false refuses the selection, since the tap was used to fill the
                    // input.
                    false
                } else {
                    listener.canSelectItem(it)
                }
            },
            toggleTaskStatus = callback::toggleTaskStatus,
            badgeDisplay = MetadataType.entries)

    override fun bind(item: ListTask, selected: Boolean?) {
        // The base binding runs first, then the nested adapter gets the same item.
        super.bind(item, selected)
        adapter.bind(item)
    }

}

// A tick on a task row reports the new done state the way the list callbacks take it.
private fun NotesCallback.toggleTaskStatus(item: ListTask, done: Boolean) = onItemSelectionChanged(item, done)
