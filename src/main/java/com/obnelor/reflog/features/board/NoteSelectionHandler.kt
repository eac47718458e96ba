package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.note.NoteUpdatedEvent

class NoteSelectionHandler(private val callback: (NoteUpdatedEvent) -> Unit, private val shouldPublish: Boolean, private val eventBus: ResultBus, private val source: String) : (Any) -> Unit {
    override operator fun invoke(value: Any) {
        // Other value types are ignored; source is unsubscribed after the callback, only when
        // shouldPublish is set.
        if (value is NoteUpdatedEvent) {
            callback.invoke(value)
            if (shouldPublish) {
                eventBus.unsubscribe(source)
            }
        }
    }
}
