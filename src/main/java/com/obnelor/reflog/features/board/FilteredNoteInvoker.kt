/*
 * Wraps a NoteItem callback as a function of Any, dropping any value that is not a NoteItem.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.note.NoteItem

class FilteredNoteInvoker(
    private val callback: (NoteItem) -> Unit,
    private val track: Boolean,
    private val tracker: ResultBus,
    private val eventName: String
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        if (value is NoteItem) {
            callback.invoke(value)
            // Logged only once the callback has returned without throwing.
            if (track) {
                tracker.logEvent(eventName)
            }
        }
    }
}
