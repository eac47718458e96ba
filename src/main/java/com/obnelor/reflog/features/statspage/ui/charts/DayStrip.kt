/*
 * A row of small cells, one per day or month: filled in the task's colour when done, faint for a
 * rest, outlined when the span lies before the task started.
 */
package com.obnelor.reflog.features.statspage.ui.charts

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import app.stats.DayStatus

@Composable
fun DayStrip(
    days: List<DayStatus>,
    color: androidx.compose.ui.graphics.Color,
    contentDescription: String,
    modifier: Modifier = Modifier,
    cellHeight: Dp,
    spacing: Dp,
) {
    // Corners are a quarter of the cell height, so a 12 dp cell gets 3 dp corners; the same shape
    // clips the filled cells and outlines the empty ones.
    val shape = RoundedCornerShape(cellHeight / 4)
    // The strip announces one description for the whole row; the cells carry no semantics of their
    // own. An empty list leaves just that row.
    Row(
        modifier = modifier.semantics { this.contentDescription = contentDescription },
        horizontalArrangement = Arrangement.spacedBy(spacing),
    ) {
        // Every cell takes weight 1, so the cells split the width left after spacing evenly,
        // however many days there are.
        days.forEach { day ->
            val cell = Modifier.weight(1f).height(cellHeight).clip(shape)
            Box(
                modifier = when (day) {
                    DayStatus.DONE -> cell.background(color)
                    DayStatus.REST -> cell.background(color.copy(alpha = 0.2f))
                    // An outlined cell is clipped and bordered with the same shape, so the
                    // hairline follows the rounded corners.
                    DayStatus.NONE -> cell.border(Dp.Hairline, color.copy(alpha = 0.3f), shape)
                }
            )
        }
    }
}
