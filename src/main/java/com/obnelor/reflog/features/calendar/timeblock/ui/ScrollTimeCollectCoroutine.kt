/*
 * Centres each time the flow emits in the viewport with an animated scroll, suspending while
 * collecting; a null flow returns immediately.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.ScrollState
import java.time.LocalTime
import kotlinx.coroutines.flow.Flow

suspend fun scrollTimeCollectCoroutine(
    scrollTimeFlow: Flow<LocalTime>?,
    viewportHeight: Float, hourHeight: Float, scrollState: ScrollState
) {
    if (scrollTimeFlow == null) return
    scrollTimeFlow.collect(ScrollTimeCollector(viewportHeight, hourHeight, scrollState))
}
