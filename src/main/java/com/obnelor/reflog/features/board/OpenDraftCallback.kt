package com.obnelor.reflog.features.board

import com.obnelor.reflog.domain.note.Note

/**
 * Forwards a tap on a draft to the listener.
 */
internal class OpenDraftCallback(private val receiver: BoardDragListener) : (Note) -> Unit {
    operator override fun invoke(p1: Note) {
        receiver.openDraft(p1)
    }
}
