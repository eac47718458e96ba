/*
 * A function object that passes a tapped tag straight to the listener's onTagTapped.
 */
package com.obnelor.reflog.features.board

import app.tags.MiniTag

internal class OpenTagCallback(private val receiver: BoardDragListener) : (MiniTag) -> Unit {
    operator override fun invoke(tag: MiniTag) {
        receiver.onTagTapped(tag)
    }
}
