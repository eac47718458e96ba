/*
 * Scrolls hourHeightPx once, with animation, to targetTaskStart, using the rule of
 * ScrollOnEmitCollector: it subtracts half of currentTime and takes minuteHeightPx as pixels per
 * hour.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import java.time.temporal.ChronoField
import java.time.LocalTime

internal suspend fun scrollToCurrentTime(
    openedInAppatRealTime: Boolean,
    currentTime: Float,
    hourHeightPx: ScrollState,
    minuteHeightPx: Float,
    scrollContentLaidOut: MutableState<Boolean>,
    targetTaskStart: MutableState<LocalTime>,
) {
    // Skips unless the screen was opened at real time, currentTime is positive and not NaN, and
    // the content is laid out.
    if (!openedInAppatRealTime || !(currentTime > 0.0f) || !scrollContentLaidOut.value) {
        return
    }
    val maxScroll = hourHeightPx.maxValue
    if (maxScroll <= 0) {
        return
    }
    val scrollTo = (
        targetTaskStart.value.getLong(ChronoField.MINUTE_OF_DAY).toFloat() /
            60.0f * minuteHeightPx - currentTime / 2.0f
        ).toInt().coerceIn(0, maxScroll)
    hourHeightPx.animateScrollTo(scrollTo)
}
