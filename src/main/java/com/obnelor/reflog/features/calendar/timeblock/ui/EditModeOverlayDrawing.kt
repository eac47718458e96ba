/*
 * Provides Compose drawing modifiers for edit mode. One paints a tinted rounded rectangle over a
 * block, and the other paints a border outside it. Both inflate the drawn rectangle beyond the
 * layout bounds and add the same inflation to the corner radius, so the outer curve stays parallel
 * to the content's corners.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

// Fills a rounded rect over the content, extending `spread` beyond its bounds on every side.
fun Modifier.finishedOverlay(
    isFinishedForDrag: Boolean,
    overlayColor: Color,
    spread: Dp,
    radius: Dp,
): Modifier {
    // When the block is not finished for dragging, the modifier is returned unchanged and adds no
    // draw step.
    if (!isFinishedForDrag) return this
    return drawWithContent {
        // Content is drawn first so the overlay paints on top of it.
        drawContent()
        val padding = spread.toPx()
        val corner = radius.toPx() + padding
        drawRoundRect(
            color = overlayColor,
            topLeft = Offset(-padding, -padding),
            size = Size(
                width = size.width + padding * 2,
                height = size.height + padding * 2,
            ),
            cornerRadius = CornerRadius(
                x = corner,
                y = corner,
            ),
        )
    }
}

// The stroke is centred half its width outside the bounds, so it lies entirely outside the content.
fun Modifier.outwardBorder(
    borderWidth: Dp,
    borderColor: Color,
    borderRadius: Dp,
): Modifier {
    // drawBehind paints before the content, so any part of the stroke that the content covers
    // stays hidden beneath it.
    return drawBehind {
        val strokeWidth = borderWidth.toPx()
        val padding = strokeWidth / 2f
        val corner = borderRadius.toPx() + padding
        drawRoundRect(
            color = borderColor,
            topLeft = Offset(-padding, -padding),
            size = Size(
                width = size.width + padding * 2,
                height = size.height + padding * 2,
            ),
            cornerRadius = CornerRadius(
                x = corner,
                y = corner,
            ),
            style = Stroke(width = strokeWidth),
        )
    }
}
