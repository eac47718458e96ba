package com.obnelor.reflog.features.note

import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.analyticsParamsOf
import app.tasks.Note2 as Note

sealed class NoteUpdatedEvent(
    val source: ScreenType,
    val note: Note
) {
    /**
     * Posts the same params under both event names, so listeners of either receive every created,
     * edited and deleted event.
     */
    fun publish() {
        ResultBus.bus().post(NOTE_UPDATED_EVENT, analyticsParamsOf(this))
        ResultBus.bus().post(NOTE_UPDATED_UI_EVENT, analyticsParamsOf(this))
    }

    class NoteCreatedEvent(
        source: ScreenType,
        note: Note
    ): NoteUpdatedEvent(source, note)

    class NoteEditedEvent(
        source: ScreenType,
        note: Note
    ): NoteUpdatedEvent(source, note)

    class NoteDeletedEvent(
        source: ScreenType,
        note: Note
    ): NoteUpdatedEvent(source, note)
}
