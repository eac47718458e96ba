/*
 * Bundles the handlers an edit-mode overlay calls: drag start, per-drag Float amount and drag end
 * for the top and bottom handles, leaving edit mode, and an optional pointer-position listener.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.ui.geometry.Offset

data class EditModeOverlayCallbacks(
    val onTopHandleDragStart: () -> Unit,
    val onTopHandleDrag: (Float) -> Unit,
    val onTopHandleDragEnd: () -> Unit,
    val onBottomHandleDragStart: () -> Unit,
    val onBottomHandleDrag: (Float) -> Unit,
    val onBottomHandleDragEnd: () -> Unit,
    val onEditModeEnd: () -> Unit,
    val onHandleDragPointerPosition: ((Offset) -> Unit)?,
)
