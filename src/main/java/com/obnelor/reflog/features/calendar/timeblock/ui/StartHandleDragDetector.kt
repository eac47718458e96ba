/*
 * Runs one drag gesture on a resize handle and ends when that pointer lifts. It is called once per
 * gesture. The first unconsumed press picks the handle, and every later callback goes to the top
 * or bottom family of callbacks based on that choice. A press that misses both handles returns at
 * once without consuming anything, so other handlers still get it.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Drags whichever handle received the first down; the start handle wins when both are hit.
internal suspend fun AwaitPointerEventScope.startHandleDragDetector(
    isStartEnabled: Boolean,
    startX: Float,
    startY: Float,
    handleSizePx: Float,
    isEndEnabled: Boolean,
    endX: Float,
    endY: Float,
    callbacks: EditModeOverlayCallbacks
) {
    var lastPointerY = 0f
    // Presses that an earlier handler has already consumed are skipped.
    val down = awaitFirstDown(requireUnconsumed = true)
    val x = down.position.x
    val y = down.position.y

    val inStart = isStartEnabled && isPointInRect(x, y, startX, startY, handleSizePx)
    val inEnd = isEndEnabled && isPointInRect(x, y, endX, endY, handleSizePx)

    if (!inStart && !inEnd) return
    down.consume()
    if (inStart) callbacks.onTopHandleDragStart() else callbacks.onBottomHandleDragStart()
    lastPointerY = down.position.y

    while (true) {
        val event = awaitPointerEvent(pass = PointerEventPass.Main)
        // Events that lack the original pointer are skipped, so other fingers never move the
        // handle.
        val change = event.changes.firstOrNull { it.id == down.id } ?: continue
        if (!change.pressed) {
            if (inStart) callbacks.onTopHandleDragEnd() else callbacks.onBottomHandleDragEnd()
            change.consume()
            return
        }
        // Deltas are relative to the last event and not to the press. For example, y going 200,
        // 212, 207 reports 12 and then -5.
        val delta = change.position.y - lastPointerY
        lastPointerY = change.position.y
        if (inStart) callbacks.onTopHandleDrag(delta) else callbacks.onBottomHandleDrag(delta)
        callbacks.onHandleDragPointerPosition?.invoke(change.position)
        // Consuming each move keeps handlers that check consumption from reacting to the drag.
        change.consume()
    }
}
