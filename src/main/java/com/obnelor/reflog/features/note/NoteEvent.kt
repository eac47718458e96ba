package com.obnelor.reflog.features.note

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.wrap
import app.tasks.Note2

sealed class NoteEvent(val source: UpdateSource, val note: Note2) {
  class Created(source: UpdateSource, note: Note2) : NoteEvent(source, note)

  class Updated(source: UpdateSource, note: Note2) : NoteEvent(source, note)

  class Deleted(source: UpdateSource, note: Note2) : NoteEvent(source, note)

  /**
   * The event is wrapped separately and posted under both noteUpdatedEvent and noteUpdatedUiEvent,
   * so listeners of either key receive it.
   */
  fun postNoteUpdate() {
    ResultBus.firstInstance
        .post(noteUpdatedEvent, this.wrap())
    ResultBus.firstInstance
        .post(noteUpdatedUiEvent, this.wrap())
  }
}
