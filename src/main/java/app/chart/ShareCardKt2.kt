/*
 * Renders a monthly share card with a bar chart of daily counts above a row of day-number labels.
 * drawShareCard uppercases the month name for the current locale, measures the height left inside
 * labeledPanel, and passes it to drawBarChart before drawDayLabels. The chart draws in a fixed
 * 428-unit-wide space scaled to the canvas, and mirrors itself in right-to-left layouts. Chart and
 * labels both give each entry of dailyCounts one equal-width slot, so labels line up under bars.
 */
package app.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import app.dashboard.RhythmCard

/**
 * Only these day numbers show text; other days keep an empty slot so spacing still matches the
 * bars.
 */
private val markerIndices: Set<Int> = setOf(1, 7, 14, 21, 28)

@Composable
fun drawShareCard(model: RhythmCard, theme: ShareCardTheme, title: String?) {
    val currentLocale = getCurrentLocale()
    val monthText = model.month.getFullDisplayName(currentLocale).uppercase(currentLocale)
    labeledPanel(theme, monthText, title) {
        // The weight lets the chart take the height the panel leaves after the labels;
        // maxHeight.value passes that height in dp as a plain float.
        BoxWithConstraints(modifier = Modifier.weight(1.0f).padding(top = 20.dp)) {
            drawBarChart(model, maxHeight.value)
        }
        drawDayLabels(model.dailyCounts.size, theme)
    }
}

@Composable
private fun drawBarChart(model: RhythmCard, chartHeight: Float) {
    // With 30 days each slot is about 14.27 units wide, and the 9-unit bar is centered in it.
    val slotWidth = 428.0f / model.dailyCounts.size
    // The floor of 1 keeps the division finite when every count is zero.
    val maxCount = maxOf(1, model.dailyCounts.maxOrNull() ?: 0)
    val maxBarHeight = maxOf(9.0f, chartHeight - 70.0f)
    val isRtlLayout = isRtl()
    val modifierHeight = Modifier.width(428.dp).height(chartHeight.dp)
    Canvas(modifierHeight) {
        val scaleFactor = size.width / 428.0f
        if (isRtlLayout) {
            // Mirror horizontally around the center so the bars run right to left
            scale(-1.0f, 1.0f) {
                model.dailyCounts.forEachIndexed { index, count ->
                    val barHeight = maxOf(9.0f, (count.toFloat() / maxCount * maxBarHeight).roundToInt().toFloat())
                    drawRoundRect(
                        color = Color(0xFF3C8DFF),
                        topLeft = Offset((index * slotWidth + (slotWidth - 9.0f) / 2) * scaleFactor, (chartHeight - barHeight) * scaleFactor),
                        size = Size(scaleFactor * 9.0f, barHeight * scaleFactor),
                        cornerRadius = CornerRadius(scaleFactor * 4.5f)
                    )
                }
            }
        } else {
            model.dailyCounts.forEachIndexed { index, count ->
                val barHeight = maxOf(9.0f, (count.toFloat() / maxCount * maxBarHeight).roundToInt().toFloat())
                drawRoundRect(
                    color = Color(0xFF3C8DFF),
                    topLeft = Offset((index * slotWidth + (slotWidth - 9.0f) / 2) * scaleFactor, (chartHeight - barHeight) * scaleFactor),
                    size = Size(scaleFactor * 9.0f, barHeight * scaleFactor),
                    cornerRadius = CornerRadius(scaleFactor * 4.5f)
                )
            }
        }
    }
}

@Composable
private fun drawDayLabels(dayCount: Int, theme: ShareCardTheme) {
    Row(modifier = Modifier.padding(top = 8.dp).fillMaxWidth()) {
        for (day in 1..dayCount) {
            // Unbounded wrapping lets a two-digit label overflow a narrow slot while staying
            // centered under its bar.
            Box(modifier = Modifier.weight(1.0f).wrapContentWidth(Alignment.CenterHorizontally, unbounded = true)) {
                if (day in markerIndices) {
                    CardText(day.toString(), 10.0f, TextStyles.bodyStyle, theme.secondaryTextColor, textAlign = TextAlign.Center)
                }
            }
        }
    }
}
