/*
 * Pairs a schedule block with its placement: offsets, size, and column index among columnCount.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import app.schedule.ScheduleBlock

data class LayoutItem(
    val item: ScheduleBlock,
    val offsetY: Float,
    val height: Float,
    val width: Float,
    val offsetX: Float,
    val column: Int,
    val columnCount: Int
)
