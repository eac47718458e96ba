package com.obnelor.reflog.features.note.shared

/**
 * A screen's bulk selection as its list rows see it: whether a selection is in progress, and
 * toggling one item (by its id) in or out of it.
 */
interface SelectionCallback {
    fun toggle(id: String)

    fun isActive(): Boolean
}
