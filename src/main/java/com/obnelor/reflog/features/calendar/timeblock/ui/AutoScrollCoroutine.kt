/*
 * Scrolls the timeline so the current time sits mid-viewport, but only once the scroll container
 * is laid out and has a positive scroll range.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import java.time.LocalTime
import java.time.temporal.ChronoField

suspend fun autoScrollCoroutine(
    enabled: Boolean, viewportHeight: Float, scrollState: ScrollState,
    hourHeight: Float, scrollLaidOut: MutableState<Boolean>, currentTime: MutableState<LocalTime>
) {
    if (enabled && viewportHeight > 0f) {
        if (!scrollLaidOut.value) return
        val maxScroll = scrollState.maxValue
        if (maxScroll > 0) {
            val minutesFromMidnight = currentTime.value.getLong(ChronoField.MINUTE_OF_DAY)
            // For example, 13:30 is 810 minutes, or 13.5 hours. With hourHeight 100 and viewport
            // 600, that gives 1350 − 300 = 1050, which is then clamped to maxScroll.
            val targetScroll = (((minutesFromMidnight / 60f) * hourHeight) - (viewportHeight / 2f))
                .toInt()
                .coerceIn(0, maxScroll)
            scrollState.animateScrollTo(targetScroll)
        }
    }
}
