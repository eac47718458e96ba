package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.flow.Flow
import java.time.LocalTime

/**
 * Collects [scrollToTimeFlow] and scrolls to each emitted time. Returns at once when there is no flow.
 */
internal suspend fun scrollFlowCollect(
    scrollToTimeFlow: Flow<LocalTime>?,
    currentTime: Float,
    hourHeightPx: Float,
    minuteHeightPx: ScrollState,
) {
    if (scrollToTimeFlow == null) {
        return
    }
    // Arguments shift names: currentTime fills the collector's hourHeightPx, and the ScrollState
    // becomes scrollTargetTime.
    scrollToTimeFlow.collect(
        ScrollOnEmitCollector(
            hourHeightPx = currentTime,
            minuteHeightPx = hourHeightPx,
            scrollTargetTime = minuteHeightPx,
        ),
    )
}
