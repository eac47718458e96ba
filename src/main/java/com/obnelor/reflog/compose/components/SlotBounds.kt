/*
 * Pairs an integer x offset with a size; private to this file.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.ui.unit.IntSize

internal data class SlotBounds(val offsetPx: Int, val size: IntSize)
