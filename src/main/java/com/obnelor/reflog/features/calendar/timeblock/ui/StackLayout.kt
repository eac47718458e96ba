package com.obnelor.reflog.features.calendar.timeblock.ui

import app.schedule.ScheduleBlock

/**
 * Represents a stack of overlapping items rendered as a single stacked group.
 */
data class StackLayout(
    val items: List<ScheduleBlock>,
    val offsetY: Float,
    val height: Float,
    val width: Float,
    val offsetX: Float
) {
    /**
     * Keyed by the first item's id; throws if items is empty.
     */
    val stackKey: String get() = "stack_${items.first().id}"
}
