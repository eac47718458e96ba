package com.obnelor.reflog.features.board

import app.tasks.Note2 as Note

/**
 * Forwards the note and the long-press flag unchanged.
 */
internal class ToggleStatusCallback(private val receiver: BoardDragListener) : (Note, Boolean) -> Unit {
    operator override fun invoke(
        draft: Note,
        isLongPress: Boolean
    ) {
        receiver.onStatusToggled(draft, isLongPress)
    }
}
