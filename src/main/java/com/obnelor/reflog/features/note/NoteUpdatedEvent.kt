/*
 * Models the create, edit and delete outcomes of a note as subclasses carrying the source screen
 * and the note. publish posts one wrapped event on two ResultBus keys, so listeners of either key
 * receive each change.
 */
package com.obnelor.reflog.features.note

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import app.tasks.Note2 as Note

const val NOTE_UPDATED_EVENT = "note_updated"
const val NOTE_UPDATED_UI_EVENT = "note_updated_ui"

sealed class NoteUpdatedEvent(
    val source: NoteScreen,
    val note: Note
) {
    /**
     * The same wrapped event goes to both keys, on the first ResultBus instance, with the data
     * event posted before the UI event.
     */
    fun publish() {
        ResultBus.getFirstInstance().post(NOTE_UPDATED_EVENT, ResultBusEvents.wrap(this))
        ResultBus.getFirstInstance().post(NOTE_UPDATED_UI_EVENT, ResultBusEvents.wrap(this))
    }

    class NoteCreatedEvent(
        source: NoteScreen,
        note: Note
    ): NoteUpdatedEvent(source, note)

    class NoteEditedEvent(
        source: NoteScreen,
        note: Note
    ): NoteUpdatedEvent(source, note)

    class NoteDeletedEvent(
        source: NoteScreen,
        note: Note
    ): NoteUpdatedEvent(source, note)
}
