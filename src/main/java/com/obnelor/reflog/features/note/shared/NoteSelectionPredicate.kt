/*
 * Limits bulk selection to the adapter's note rows, looking up keys by id and positions directly.
 */
package com.obnelor.reflog.features.note.shared

import bulk.SelectionPredicate

class NoteSelectionPredicate(private val adapter: NotesAdapter): SelectionPredicate<String>() {
    override fun isSelectable(key: String): Boolean {
        // An empty key is always accepted, while an id that is not in the list is rejected.
        if (key.isEmpty()) {
            return true
        }

        val position = adapter.findPositionById(key)
        if (position < 0) {
            return false
        }

        return adapter.getItem(position) is ListTask
    }

    override fun isSelectablePosition(position: Int): Boolean {
        return adapter.getItem(position) is ListTask
    }

}
