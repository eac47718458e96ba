/*
 * A function object that passes a tapped note to the listener's onTaskTapped.
 */
package com.obnelor.reflog.features.board

import app.tasks.Note2 as Note

internal class OpenDraftCallback(private val receiver: BoardDragListener) : (Note) -> Unit {
    operator override fun invoke(draft: Note) {
        receiver.onTaskTapped(draft)
    }
}
