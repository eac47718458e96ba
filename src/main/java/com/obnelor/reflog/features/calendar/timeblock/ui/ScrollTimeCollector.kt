/*
 * Centres each emitted time of day in the viewport with an animated scroll, using the same offset
 * formula as autoScrollCoroutine. Emissions are ignored while the viewport height is not positive.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.ScrollState
import java.time.LocalTime
import java.time.temporal.ChronoField
import kotlinx.coroutines.flow.FlowCollector

class ScrollTimeCollector(
    private val viewportHeight: Float,
    private val hourHeight: Float,
    private val scrollState: ScrollState
) : FlowCollector<LocalTime> {
    override suspend fun emit(value: LocalTime) {
        if (viewportHeight > 0f) {
            val targetScroll = (((value.getLong(ChronoField.MINUTE_OF_DAY) / 60f) * hourHeight) - (viewportHeight / 2f))
                .toInt()
                .coerceIn(0, scrollState.maxValue)
            // animateScrollTo suspends until the animation ends, so the flow's next time is
            // handled only afterwards.
            scrollState.animateScrollTo(targetScroll)
        }
    }
}
