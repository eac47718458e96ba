package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.ScrollState
import java.time.LocalTime
import kotlinx.coroutines.flow.l0_2

suspend fun scrollTimeCollectCoroutine(
    scrollTimeFlow: l0_2<LocalTime>?,
    viewportHeight: Float, hourHeight: Float, scrollState: ScrollState
) {
    // With no flow there is nothing to follow, so the coroutine ends at once.
    if (scrollTimeFlow == null) return
    scrollTimeFlow.b(ScrollTimeCollector(viewportHeight, hourHeight, scrollState))
}
