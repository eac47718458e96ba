/*
 * Adds a pointer-input modifier that sorts each gesture into a tap, a long-press edit mode, or a
 * horizontal drag that begins only once the press has lasted the long-press timeout. In each
 * gesture, pointer events are watched until horizontal travel beyond the slop outweighs vertical
 * travel and the timeout has passed, or until the loop condition on the changes fails. Meanwhile a
 * coroutine in the supplied scope gives haptic feedback at the timeout. The drag phase reports
 * horizontal values through onDrag and finishes with onDragEnd or onDragCancel; the other outcomes
 * call onEditMode or onTap.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui.gestures

import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.k_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.q_2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import geometry.g_2

fun Modifier.dragGestures(
    view: View,
    scope: CoroutineScope,
    keys: Array<Any?>,
    onEditMode: () -> Unit,
    onDragStart: () -> Unit,
    onDrag: (Float) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    onTap: (() -> Unit)?
): Modifier {
    // pointerInput needs at least one key to restart on
    val inputKeys = if (keys.isEmpty()) arrayOf(Unit) else keys
    return then(pointerInput(*inputKeys) {
        val longPressTimeoutMs = 600L
        // With a touch slop of 8 px, for example, horizontal travel must exceed 20 px before a
        // drag counts.
        val dragSlop = ViewConfiguration.get(view.context).scaledTouchSlop * 2.5f

        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = true)

            val startTime = System.currentTimeMillis()
            // Carried across every event of the detection phase; dx and dy are read from it after
            // each event.
            var accumulatedOffset = g_2.b.c()
            var isDragging = false

            // Launched in the caller's scope rather than the gesture's, so only the finally below
            // stops it from firing after an early lift.
            val hapticJob = scope.launch {
                delay(longPressTimeoutMs)
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }

            try {
                do {
                    awaitPointerEvent()

                    currentEvent.changes.forEach { change ->
                        val dragChange = q_2.k(change)
                        accumulatedOffset = g_2.r(accumulatedOffset, dragChange)
                    }

                    val dx = g_2.n(accumulatedOffset)
                    val dy = g_2.m(accumulatedOffset)

                    // Horizontal movement past the slop that outweighs the
                    // vertical movement starts a drag.
                    if (!isDragging && Math.abs(dx) > dragSlop && Math.abs(dx) > Math.abs(dy)) {
                        isDragging = true
                    }

                    // Movement alone does not hand over the drag; until the timeout passes, events
                    // keep accumulating while isDragging stays set.
                    if (isDragging && System.currentTimeMillis() - startTime >= longPressTimeoutMs) {
                        break
                    }

                } while (currentEvent.changes.any { it.m() })

            } finally {
                hapticJob.cancel()
            }

            // Elapsed time is checked again because the loop can also end through its condition; a
            // 700 ms press with 30 px of sideways travel gets here, a 300 ms one does not.
            if (isDragging && System.currentTimeMillis() - startTime >= longPressTimeoutMs) {
                onDragStart()
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

                try {
                    // The Boolean result chooses between onDragEnd when true and onDragCancel when
                    // false.
                    k_2.v(this, down.j()) { change ->
                        val dragChange = q_2.k(change)
                        val dragX = g_2.n(dragChange)
                        q_2.h(change)
                        onDrag(dragX)
                    }.let { finished ->
                        if (finished) onDragEnd() else onDragCancel()
                    }
                } catch (e: CancellationException) {
                    // Cancellation still reports onDragCancel, then is rethrown so it keeps
                    // propagating.
                    onDragCancel()
                    throw e
                }
            } else {
                // Held long enough without dragging: edit mode
                if (System.currentTimeMillis() - startTime >= longPressTimeoutMs) {
                    onEditMode()
                } else {
                    // onTap is optional; when it is null, a short press calls nothing.
                    onTap?.invoke()
                }
            }
        }
    })
}
