package com.obnelor.reflog.features.board

import app.tasks.Note2 as Note

/**
 * Forwards the note and the new status flag unchanged.
 */
internal class ToggleStatusCallback(private val receiver: BoardDragListener) : (Note, Boolean) -> Unit {
    operator override fun invoke(
        p1: Note,
        p2: Boolean
    ) {
        receiver.onStatusToggled(p1, p2)
    }
}
