/*
 * Immutable set of boolean timeline options, all false by default, so callers name only the ones
 * they turn on.
 */
package com.obnelor.reflog.features.timeline

data class TimelineParams(
    val addTodayItem: Boolean = false,
    val addTaskToday: Boolean = false,
    val addTaskForFuture: Boolean = false,
    val addEmptyState: Boolean = false,
    val addEmptyStateForDayMode: Boolean = false,
    val shortDate: Boolean = false,
    val metadataString: Boolean = false,
    val addHorizonCard: Boolean = false
)
