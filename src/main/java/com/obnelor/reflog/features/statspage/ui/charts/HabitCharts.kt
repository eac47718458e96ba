/*
 * Two small habit charts for the stats screens: one wrapper hands a project's journey card
 * straight to JourneyChart, and recentMonthsChart draws one rounded bar per count on a 64 dp
 * Canvas. Bar heights are scaled against the largest count. In right-to-left layouts the bar order
 * is flipped by swapping slot indices instead of mirroring the canvas.
 */
package com.obnelor.reflog.features.statspage.ui.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.dashboard.ProjectJourneyCard
import com.obnelor.reflog.features.statspage.ui.chartColors
import app.chart.isRtl as isLayoutRtl

/** The project screen's journey chart: [JourneyChart] in [palm], the project's colour. */
@Composable
fun journeyChart(card: ProjectJourneyCard, palm: Color, axisLabels: List<AxisLabel>, description: String) =
    JourneyChart(card, palm, axisLabels, description)

/**
 * One bar per month of the last twelve ([counts], oldest first), scaled to the busiest month;
 * empty months show a low track-coloured stub.
 */
@Composable
fun recentMonthsChart(counts: List<Int>, color: Color, description: String) {
    val track = chartColors().track
    val isRtl = isLayoutRtl()
    // The floor of 1 keeps the height division finite when every count is zero.
    val max = (counts.maxOrNull() ?: 0).coerceAtLeast(1)
    Canvas(Modifier.fillMaxWidth().height(64.dp).semantics { contentDescription = description }) {
        // An empty list draws nothing and never reaches the width division by counts.size.
        if (counts.isEmpty()) return@Canvas
        val gap = 4.dp.toPx()
        // Example: width 300 px, twelve counts and a 4 px gap give (300 - 44) / 12 ≈ 21.3 px per
        // bar.
        val barWidth = (size.width - gap * (counts.size - 1)) / counts.size
        counts.forEachIndexed { index, count ->
            val slot = if (isRtl) counts.lastIndex - index else index
            // Example: count 3, max 12 and height 64 px give 16 px. The 4 dp floor for non-zero
            // counts stays above the 3 dp empty stub.
            val height = if (count == 0) 3.dp.toPx() else (count.toFloat() / max * size.height).coerceAtLeast(4.dp.toPx())
            drawRoundRect(
                color = if (count == 0) track else color,
                topLeft = Offset(slot * (barWidth + gap), size.height - height),
                size = Size(barWidth, height),
                cornerRadius = CornerRadius(2.dp.toPx()),
            )
        }
    }
}
