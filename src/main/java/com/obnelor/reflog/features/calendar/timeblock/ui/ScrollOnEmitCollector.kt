/*
 * Animates a ScrollState to each emitted LocalTime, leaving that time half of hourHeightPx below
 * the top edge.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.ScrollState
import java.time.temporal.ChronoField
import kotlinx.coroutines.flow.FlowCollector
import java.time.LocalTime

class ScrollOnEmitCollector(
    private val hourHeightPx: Float,
    private val minuteHeightPx: Float,
    private val scrollTargetTime: ScrollState,
) : FlowCollector<LocalTime> {

    override suspend fun emit(time: LocalTime) {
        // Returns on a zero, negative or NaN hourHeightPx.
        if (!(hourHeightPx > 0f)) return
        val targetMinutes = time.getLong(ChronoField.MINUTE_OF_DAY)
        val targetPx = targetMinutes.toFloat() / 60f * minuteHeightPx
        // For example, 09:30 with a minuteHeightPx of 100 and an hourHeightPx of 800 gives 950 −
        // 400 = 550, clamped to 0..maxValue.
        val scrollTo = (targetPx - hourHeightPx / 2f).toInt().coerceIn(
            0,
            scrollTargetTime.maxValue,
        )
        scrollTargetTime.animateScrollTo(scrollTo)
    }
}
