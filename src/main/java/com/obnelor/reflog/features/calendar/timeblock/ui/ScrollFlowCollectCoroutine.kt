package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.flow.l0_2
import xk.h_2

/**
 * Collects [scrollToTimeFlow] and scrolls to each emitted time. Returns at once when there is no flow.
 */
internal suspend fun scrollFlowCollect(
    scrollToTimeFlow: l0_2<h_2>?,
    currentTime: Float,
    hourHeightPx: Float,
    minuteHeightPx: ScrollState,
) {
    if (scrollToTimeFlow == null) {
        return
    }
    // Arguments shift names: currentTime fills the collector's hourHeightPx, and the ScrollState
    // becomes scrollTargetTime.
    scrollToTimeFlow.b(
        ScrollOnEmitCollector(
            hourHeightPx = currentTime,
            minuteHeightPx = hourHeightPx,
            scrollTargetTime = minuteHeightPx,
        ),
    )
}
