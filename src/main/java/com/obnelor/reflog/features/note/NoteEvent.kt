/*
 * Describes a created, updated or deleted note together with the NoteScreen it came from, and
 * broadcasts it through the first ResultBus instance.
 */
package com.obnelor.reflog.features.note

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import app.tasks.Note2

/**
 * These are the keys under which postNoteUpdate posts each event.
 */
const val noteUpdatedEvent = "note_updated"
const val noteUpdatedUiEvent = "note_updated_ui"

sealed class NoteEvent(val source: NoteScreen, val note: Note2) {
  class Created(source: NoteScreen, note: Note2) : NoteEvent(source, note)

  class Updated(source: NoteScreen, note: Note2) : NoteEvent(source, note)

  class Deleted(source: NoteScreen, note: Note2) : NoteEvent(source, note)

  /**
   * Posts this event twice, each time wrapped by a separate ResultBusEvents.wrap call, first under
   * noteUpdatedEvent and then under noteUpdatedUiEvent.
   */
  fun postNoteUpdate() {
    ResultBus.getFirstInstance()
        .post(noteUpdatedEvent, ResultBusEvents.wrap(this))
    ResultBus.getFirstInstance()
        .post(noteUpdatedUiEvent, ResultBusEvents.wrap(this))
  }

  /** The same change as the NoteUpdatedEvent that the timeline and the board take under the same key. */
  fun toUpdatedEvent(): NoteUpdatedEvent = when (this) {
    is Created -> NoteUpdatedEvent.NoteCreatedEvent(source, note)
    is Updated -> NoteUpdatedEvent.NoteEditedEvent(source, note)
    is Deleted -> NoteUpdatedEvent.NoteDeletedEvent(source, note)
  }
}
