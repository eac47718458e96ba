/*
 * Lays out one row of chart axis labels, each centred on a fraction of the row width and hidden
 * from accessibility. buildAxisLabels maps slot indices to those fractions, so index 1 of 4 slots
 * lands at 0.375.
 */
package com.obnelor.reflog.features.statspage.ui.charts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Constraints
import com.obnelor.reflog.features.statspage.ui.StatsTextStyles as LabelTextStyles
import com.obnelor.reflog.features.statspage.ui.chartColors
import kotlin.math.roundToInt

@Composable
internal fun AxisLabels(labels: List<AxisLabel>, modifier: Modifier = Modifier) {
    val accent = chartColors().accent
    // Each label is measured with unbounded constraints so it keeps its natural one-line width,
    // and the row takes the tallest label's height, or 0 with no labels.
    Layout(
        modifier = modifier
            .fillMaxWidth()
            .clearAndSetSemantics {},
        content = {
            labels.forEach { label ->
                Text(
                    text = label.text,
                    color = accent,
                    maxLines = 1,
                    style = LabelTextStyles.micro
                )
            }
        },
        measurePolicy = { measurables, constraints ->
            val availableWidth = constraints.maxWidth
            val labelConstraints = Constraints()
            val placeables = measurables.map { it.measure(labelConstraints) }
            val height = placeables.maxOfOrNull { it.height } ?: 0
            layout(availableWidth, height) {
                // Placeables come in the same order as labels, so index pairs each text with its
                // fraction.
                placeables.forEachIndexed { index, placeable ->
                    // Centre each label on its fraction, kept inside the available width.
                    val center = labels[index].fraction * availableWidth
                    // Width 300, fraction 0.95 and label width 40 give centre 285 and x 265,
                    // clamped to 260, while a label wider than the row gets x 0.
                    val x = (center - placeable.width / 2f)
                        .roundToInt()
                        .coerceIn(0, (availableWidth - placeable.width).coerceAtLeast(0))
                    val y = 0
                    // placeRelative mirrors x in right-to-left layouts.
                    placeable.placeRelative(x, y)
                }
            }
        }
    )
}

// Puts each label at the centre of its slot among count slots.
internal fun buildAxisLabels(count: Int, indices: List<Int>, text: (Int) -> String): List<AxisLabel> =
    indices.map { index -> AxisLabel((index + 0.5f) / count, text(index)) }
