/*
 * Filters values down to NoteEvent instances and hands each one to the callback, ignoring all
 * other types.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.note.NoteEvent

class NoteValueHandler(
    private val callback: (Any) -> Unit,
    private val unsubscribeAfter: Boolean,
    private val bus: ResultBus,
    private val key: String
) : (Any) -> Unit {
    fun handleValue(value: Any) {
        when (value) {
            is NoteEvent -> {
                callback.invoke(value)
                // Follows each delivered NoteEvent when unsubscribeAfter is true; if the callback
                // throws, this step does not run.
                if (unsubscribeAfter) {
                    bus.unsubscribe(key)
                }
            }
        }
    }

    override fun invoke(value: Any) {
        handleValue(value)
    }
}
