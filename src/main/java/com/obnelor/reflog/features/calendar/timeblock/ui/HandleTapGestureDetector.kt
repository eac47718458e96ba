/*
 * Ends edit mode when the user taps outside both resize handles. The detector follows one pointer
 * at a time, from press to release. On the press it decides whether the gesture can count as a
 * tap. While the finger moves it records whether the pointer has gone past the touch slop. On
 * release it calls onEditModeEnd only for an untouched candidate, then clears all four state
 * variables for the next press.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputScope

// Reports a tap that starts outside both handles and stays within the touch slop.
internal suspend fun PointerInputScope.handleTapGestureDetector(
    startX: Float,
    startY: Float,
    handleSizePx: Float,
    isStartEnabled: Boolean,
    isEndEnabled: Boolean,
    endX: Float,
    endY: Float,
    touchSlopPx: Float,
    callbacks: EditModeOverlayCallbacks
) {
    awaitPointerEventScope {
        // Comparing squared distances avoids a square root: with a slop of 8, a move of (5, 6)
        // gives 61, which is within 64, but (6, 6) gives 72 and counts as moved.
        val touchSlopSquared = touchSlopPx * touchSlopPx
        var trackedPointer: PointerId? = null
        var downPosition: Offset? = null
        // False when the press landed inside an enabled handle. Such a press still gets tracked
        // until release, but it can never fire the callback.
        var isTapCandidate = false
        // Once set, this stays true until release, even if the finger returns to the start point.
        var movedBeyondSlop = false

        while (true) {
            // The Final pass runs after the Main pass, where the drag detector consumes handle
            // presses. This loop does not check consumption; it repeats the handle hit test
            // itself.
            val event = awaitPointerEvent(PointerEventPass.Final)
            for (change in event.changes) {
                // Only the first pressed pointer is tracked. Other fingers are ignored until it
                // lifts. A pointer already down when the detector restarts is not a new tap.
                if (change.pressed && !change.previousPressed && trackedPointer == null) {
                    trackedPointer = change.id
                    val x = change.position.x
                    val y = change.position.y
                    val inStart = isStartEnabled && isPointInRect(x, y, startX, startY, handleSizePx)
                    val inEnd = isEndEnabled && isPointInRect(x, y, endX, endY, handleSizePx)
                    isTapCandidate = !inStart && !inEnd
                    downPosition = change.position
                    continue
                }
                // A null origin means no press is being tracked. The two branches below then pass
                // the change by, and they also ignore a pressed pointer whose id differs from the
                // tracked one.
                val origin = downPosition
                if (change.pressed && change.id == trackedPointer && origin != null) {
                    if (isTapCandidate) {
                        val dx = change.position.x - origin.x
                        val dy = change.position.y - origin.y
                        if (dx * dx + dy * dy > touchSlopSquared) {
                            movedBeyondSlop = true
                        }
                    }
                    continue
                }
                if (!change.pressed && change.id == trackedPointer) {
                    if (isTapCandidate && !movedBeyondSlop) {
                        callbacks.onEditModeEnd()
                        // Consuming the release lets other handlers that check consumption skip
                        // this tap.
                        change.consume()
                    }
                    movedBeyondSlop = false
                    isTapCandidate = false
                    downPosition = null
                    trackedPointer = null
                }
            }
        }
    }
}
