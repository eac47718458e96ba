package com.obnelor.reflog.features.calendar.timeblock.ui

import app.preview.ScheduleBlock
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.DragGestureState

/**
 * Geometry inputs for the edit mode overlay composable.
 */
data class EditModeOverlayGeometry(
    val item: ScheduleBlock,
    val layoutItem: LayoutItem,
    val containerWidthPx: Float,
    val hourHeightPx: Float,
    val dragState: DragGestureState
)
