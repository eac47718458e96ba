/*
 * Binds a note row and routes its tag clicks, note clicks and long clicks. While the
 * NoteSelectionCallback reports focus, each click writes text into it and NotesCallback is not
 * called. Otherwise the click goes to NotesCallback. bind runs the base binding first, then the
 * inner NoteViewHolder.
 */
package com.obnelor.reflog.features.note.shared

import android.view.ViewGroup
import app.tags.MiniTag
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.shared.NoteTextInput as NoteSelectionCallback

class NoteItemViewHolder(parent: ViewGroup, callback: NotesCallback, selectionCallback: NoteSelectionCallback):
        BaseNoteViewHolder(parent, R.layout.item_note_f0, callback) {

    /**
     * The inner holder shares this item view and receives the three click handlers as lambdas.
     */
    private val noteList: NoteViewHolder =
            NoteViewHolder(itemView as ViewGroup ,
                    ({ tag -> handleTagClick(selectionCallback, this, callback, tag) }),
                    ({note -> handleNoteClick(selectionCallback, callback, note) }),
                    ({ note -> handleNoteLongClick(selectionCallback, callback, note) }))

    private fun handleTagClick(selectionCallback: NoteSelectionCallback, holder: NoteItemViewHolder, callback: NotesCallback, tag: MiniTag) {
        if (selectionCallback.isFocused) {
            // If holder.text is null, a focused tag click does nothing.
            holder.text?.let {
                selectionCallback.setText(it)
            }
        } else {
            callback.onTagClicked(tag)
        }
    }

    private fun handleNoteClick(selectionCallback: NoteSelectionCallback, callback: NotesCallback, note: ListTask) {
        if (selectionCallback.isFocused) {
            selectionCallback.setText(note.id)
        } else {
            callback.onItemClick(note)
        }
    }

    private fun handleNoteLongClick(selectionCallback: NoteSelectionCallback, callback: NotesCallback, note: ListTask): Boolean {
        // Returns false after writing the note id when focused; otherwise canSelectItem decides
        // the result.
        return if (selectionCallback.isFocused) {
            selectionCallback.setText(note.id)
            false
        } else {
            callback.canSelectItem(note)
        }
    }

    override fun bind(item: ListTask, selected: Boolean?) {
        super.bind(item, selected)
        noteList.bind(item)
    }
}
