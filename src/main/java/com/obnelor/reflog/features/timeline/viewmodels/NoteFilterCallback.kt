package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.note.NoteUpdatedEvent

/**
 * Passes only NoteUpdatedEvent values on to the wrapped callback and silently drops everything
 * else.
 */
class NoteFilterCallback(private val callback: (Any) -> Unit,
                                 private val clearAfter: Boolean,
                                 private val eventBus: ResultBus,
                                 private val key: String) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when(value) {
            is NoteUpdatedEvent -> {
                callback(value)

                // When clearAfter is true, the first matching event removes the key subscription
                // from the ResultBus, which makes the listener one-shot.
                if (clearAfter) {
                    eventBus.unsubscribe(key)
                }
            }
        }
    }
}
