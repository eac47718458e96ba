/*
 * Extension modifiers that draw rounded rectangles reaching past a composable's bounds: a filled
 * overlay over finished content, and a border drawn behind.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

fun Modifier.finishedOverlay(
    finished: Boolean,
    color: Color,
    outset: Dp,
    cornerRadius: Dp
): Modifier {
    // Unfinished items get the receiver back unchanged.
    if (!finished) return this

    return this.drawWithContent {
        // Content is drawn first, so the fill covers it.
        drawContent()

        val outsetPx = outset.toPx()
        // Growing the corner radius by the outset keeps corners concentric.
        drawRoundRect(
            color = color,
            topLeft = Offset(-outsetPx, -outsetPx),
            size = Size(size.width + outsetPx * 2, size.height + outsetPx * 2),
            cornerRadius = androidx.compose.ui.geometry.CornerRadius(cornerRadius.toPx() + outsetPx)
        )
    }
}

fun Modifier.outwardBorder(
    width: Dp,
    color: Color,
    cornerRadius: Dp
): Modifier {
    return this.drawBehind {
        val strokePx = width.toPx()
        val halfStrokePx = strokePx / 2

        // A stroke centres on its path, so a 4px stroke on a 100px box spans -4..0 and 100..104,
        // entirely outside.
        drawRoundRect(
            color = color,
            topLeft = Offset(-halfStrokePx, -halfStrokePx),
            size = Size(size.width + strokePx, size.height + strokePx),
            cornerRadius = androidx.compose.ui.geometry.CornerRadius(cornerRadius.toPx() + halfStrokePx),
            style = Stroke(width = strokePx)
        )
    }
}
