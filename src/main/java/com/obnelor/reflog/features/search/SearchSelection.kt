/*
 * The search pages' notes list under the names of the selection helper they build
 * (pridavex.PridaVexHelper): the adapter as its ActionHandler and the notes' predicate as its
 * SelectionPredicate.
 */
package com.obnelor.reflog.features.search

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import com.obnelor.reflog.features.note.shared.NoteSelectionPredicate
import com.obnelor.reflog.features.note.shared.NotesAdapter
import pridavex.ActionHandler
import pridavex.SelectionPredicate

/** Key provider, tracker and reset are NotesAdapter's own selection members. */
internal fun NotesAdapter.asActionHandler(): ActionHandler = object : ActionHandler {
    override fun getTaskSource(): ItemKeyProvider<String> = getKeyProvider()

    override fun setConfig(config: SelectionTracker<String>) = setSelectionTracker(config)

    override fun reset() = clearSelection()
}

/** Keys and positions are checked by the notes' predicate; the enabled switch is the helper's. */
internal fun NoteSelectionPredicate.asSelectionPredicate(): SelectionPredicate<String> {
    val notes = this
    return object : SelectionPredicate<String>() {
        override fun matchesPosition(position: Int): Boolean = notes.isSelectablePosition(position)

        override fun matchesKey(key: String): Boolean = notes.isSelectable(key)
    }
}
