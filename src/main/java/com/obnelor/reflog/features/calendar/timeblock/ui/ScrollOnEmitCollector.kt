package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.ScrollState
import bl.a_2
import kotlinx.coroutines.flow.FlowCollector
import xk.h_2

class ScrollOnEmitCollector(
    private val hourHeightPx: Float,
    private val minuteHeightPx: Float,
    private val scrollTargetTime: ScrollState,
) : FlowCollector<h_2> {

    override suspend fun emit(time: h_2) {
        // A non-positive or NaN hourHeightPx skips this emission.
        if (!(hourHeightPx > 0f)) return
        val targetMinutes = time.n(a_2.L)
        val targetPx = targetMinutes.toFloat() / 60f * minuteHeightPx
        // Example: 600 minutes with minuteHeightPx 100 gives 1000px; with hourHeightPx 800 the
        // scroll is 600.
        val scrollTo = (targetPx - hourHeightPx / 2f).toInt().coerceIn(
            0,
            scrollTargetTime.maxValue,
        )
        scrollTargetTime.animateScrollTo(scrollTo)
    }
}
