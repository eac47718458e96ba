package com.obnelor.reflog.features.board

import com.obnelor.reflog.domain.note.Note

/**
 * Forwards the note and the new status flag unchanged.
 */
internal class ToggleStatusCallback(private val receiver: BoardDragListener) : (Note, Boolean) -> Unit {
    operator override fun invoke(
        p1: Note,
        p2: Boolean
    ) {
        receiver.toggleStatus(p1, p2)
    }
}
