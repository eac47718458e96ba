/*
 * Draws a row of vertical bars scaled against the largest value, lets the user pick one by tap,
 * horizontal drag or accessibility actions, and shows an optional value bubble over the picked
 * bar. Selection is not held here: the caller passes selectedIndex and receives changes through
 * onSelect, so gestures only report an index and the chart redraws when the caller feeds it back.
 * A custom Layout stacks the Canvas and the bubble, and a divider and AxisLabels follow below.
 * getBarIndex maps touch x to a bar using the same mirroring the canvas applies in right-to-left
 * layouts, and drawBar paints each bar.
 */
package com.obnelor.reflog.features.statspage.ui.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import com.obnelor.reflog.features.statspage.ui.StatsTextStyles as ChartTypography
import com.obnelor.reflog.features.statspage.ui.statsColors
import kotlin.math.roundToInt
import app.chart.isRtl as isLayoutRtl

// Minimum height of a drawn bar
private val BAR_SPACING = 2.dp

/**
 * Space reserved above the tallest bar for the value bubble; it applies only when formatValueLabel
 * is given, otherwise bars may use the full chart height.
 */
private val LABEL_ROW_HEIGHT = 30.dp

@Composable
fun BarChart(
    values: List<Int>,
    selectedIndex: Int?,
    onSelect: (Int?) -> Unit,
    barColor: Color,
    highlightedBarColor: Color,
    valueLabelColor: Color,
    axisLabels: List<AxisLabel>,
    summary: String,
    barDescription: (Int) -> String,
    modifier: Modifier = Modifier,
    defaultSelectedIndex: Int? = null,
    formatValueLabel: ((Int) -> String)? = null,
    selectByDefault: Boolean = true,
    chartHeight: Dp = 150.dp
) {
    val colors = statsColors()
    val haptic = LocalHapticFeedback.current
    // The gesture and accessibility lambdas are created once per pointerInput key and would
    // otherwise capture stale values; reading these updated states makes them compare against the
    // latest selection and call the latest callback.
    val currentSelectedIndex by rememberUpdatedState(selectedIndex)
    val currentOnSelectIndex by rememberUpdatedState(onSelect)
    val count = values.size
    // Clamped to at least 1 so bar heights never divide by zero; with values [0, 0], maxValue is 1
    // and both bars take the flat zero branch.
    val maxValue = values.maxOrNull()?.coerceAtLeast(1) ?: 1
    // An explicit selection wins, and defaultSelectedIndex applies only when nothing is selected
    // and selectByDefault is true; this drives the bubble, not bar colouring.
    val resolvedSelectedIndex = selectedIndex ?: if (selectByDefault) defaultSelectedIndex else null
    val labelRowHeight = if (formatValueLabel != null) LABEL_ROW_HEIGHT else 0.dp
    // Narrower gaps for charts with more than 12 bars, so each bar keeps usable width.
    val gap = if (count > 12) 3.dp else 6.dp
    val isRtl = isLayoutRtl()
    val moveNextLabel = stringResource(id = R.string.stats_move_next)
    val movePreviousLabel = stringResource(id = R.string.stats_move_previous)
    Column(modifier = modifier) {
        Layout(
            content = {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // Bars are drawn in a lambda so the same code can run directly or inside a
                    // horizontal mirror. Example: width 300px, 5 bars and a 6px gap give barWidth
                    // (300 - 24) / 5 = 55.2, so bar 2 starts at 2 * 61.2 = 122.4.
                    val drawBars: DrawScope.() -> Unit = {
                        val barGapPx = gap.toPx()
                        val labelRowPx = labelRowHeight.toPx()
                        // Solve total width = barWidth * size + barGapPx * (size - 1)
                        val barWidth = (size.width - (count - 1) * barGapPx) / count
                        val maxBarHeight = size.height - labelRowPx
                        values.forEachIndexed { idx, value ->
                            val startX = idx * (barWidth + barGapPx)
                            // Zero values still get a BAR_SPACING-high stub in the quiet colour,
                            // so an empty slot stays visible; it is never highlighted or dimmed.
                            if (value == 0) {
                                drawBar(
                                    colors.quiet,
                                    startX,
                                    size.height - BAR_SPACING.toPx(),
                                    barWidth,
                                    BAR_SPACING.toPx(),
                                    1.dp.toPx()
                                )
                            } else {
                                // Height scales linearly from the bottom: with maxValue 10 and
                                // 120px available, value 5 gives 60px, and small nonzero values
                                // are lifted to the minimum height.
                                val barHeight = (value.toFloat() / maxValue * maxBarHeight)
                                    .coerceAtLeast(BAR_SPACING.toPx())
                                // Colouring falls back to the default index even when
                                // selectByDefault is false, so the default bar can be highlighted
                                // without a bubble.
                                val highlightedIndex = selectedIndex ?: defaultSelectedIndex
                                var color = if (highlightedIndex != null && idx == highlightedIndex) {
                                    highlightedBarColor
                                } else {
                                    barColor
                                }
                                // Dimming happens only for a real selection: with selectedIndex 2,
                                // bar 2 keeps full alpha and every other nonzero bar drops to 35%
                                // of its colour's alpha.
                                if (selectedIndex != null && idx != selectedIndex) {
                                    color = color.copy(alpha = color.alpha * 0.35f)
                                }
                                // y is measured from the top, so each bar's top sits at
                                // size.height - barHeight and it grows up from the bottom edge.
                                drawBar(color, startX, size.height - barHeight, barWidth, barHeight, 3.dp.toPx())
                            }
                        }
                    }
                    // Scaling x by -1 about the canvas centre puts bar 0 at the right edge in RTL,
                    // matching the width - x used by getBarIndex.
                    if (isRtl) {
                        scale(scaleX = -1f, scaleY = 1f, block = drawBars)
                    } else {
                        drawBars()
                    }
                }
                if (resolvedSelectedIndex != null && formatValueLabel != null) {
                    // The bubble is the Layout's second child; the measure block finds it by
                    // position and places it over the selected bar.
                    Text(
                        text = formatValueLabel(resolvedSelectedIndex),
                        modifier = Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(highlightedBarColor)
                            .padding(horizontal = 9.dp, vertical = 4.dp),
                        color = valueLabelColor,
                        maxLines = 1,
                        style = ChartTypography.label
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(chartHeight)
                .pointerInput(count, isRtl) {
                    // With no bars, getBarIndex has no valid range, so no detector is installed.
                    if (count == 0) return@pointerInput
                    detectTapGestures(onTap = { offset ->
                        val index = getBarIndex(isRtl, count, offset.x, size.width)
                        // Tapping the selected bar clears the selection
                        currentOnSelectIndex(if (index != currentSelectedIndex) index else null)
                    })
                }
                .pointerInput(count, isRtl) {
                    if (count == 0) return@pointerInput
                    // A drag start selects the bar under the finger directly, unlike a tap, so
                    // starting on the selected bar keeps it selected.
                    detectHorizontalDragGestures(
                        onDragStart = { offset ->
                            currentOnSelectIndex(getBarIndex(isRtl, count, offset.x, size.width))
                        },
                        onHorizontalDrag = { change, _ ->
                            val index = getBarIndex(isRtl, count, change.position.x, size.width)
                            if (index != currentSelectedIndex) {
                                // Haptic feedback and the callback fire only when the finger
                                // crosses into another bar, not on every move event.
                                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                currentOnSelectIndex(index)
                            }
                        }
                    )
                }
                .semantics {
                    // Screen readers hear the summary and, when a bar is explicitly selected, that
                    // bar's description; otherwise the state description is empty.
                    contentDescription = summary
                    stateDescription = selectedIndex?.let { barDescription(it) } ?: ""
                    customActions = listOf(
                        CustomAccessibilityAction(moveNextLabel) {
                            // Next from no selection starts at bar 0 (-1 + 1) and stops at the
                            // last bar; with 5 bars, selection 4 stays 4.
                            currentOnSelectIndex(((currentSelectedIndex ?: -1) + 1).coerceAtMost(count - 1))
                            true
                        },
                        CustomAccessibilityAction(movePreviousLabel) {
                            // Previous from no selection starts at the last bar (count - 1) and
                            // stops at bar 0.
                            currentOnSelectIndex(((currentSelectedIndex ?: count) - 1).coerceAtLeast(0))
                            true
                        }
                    )
                }
        ) { measurables, constraints ->
            val width = constraints.maxWidth
            val height = constraints.maxHeight
            // The canvas is forced to fill the whole chart box, while the bubble may take any
            // width up to the chart's.
            val canvas = measurables[0].measure(Constraints.fixed(width, height))
            val label = measurables.getOrNull(1)?.measure(Constraints(maxWidth = width))
            layout(width, height) {
                canvas.place(0, 0)
                // Example: 5 bars, width 300 and a label 80 wide at index 4 give 4.5 / 5 * 300 -
                // 40 = 230, clamped to 220 so it stays inside; placeRelative mirrors x in RTL to
                // match the mirrored canvas.
                if (label != null && resolvedSelectedIndex != null) {
                    // Center the label above the selected bar, kept inside the chart bounds
                    label.placeRelative(
                        ((resolvedSelectedIndex + 0.5f) / count * width - label.width / 2f).roundToInt()
                            .coerceIn(0, (width - label.width).coerceAtLeast(0)),
                        0
                    )
                }
            }
        }
        // The divider and axis labels sit below the fixed chartHeight box, outside the Layout, so
        // they take no space from the bars.
        HorizontalDivider(color = colors.border)
        AxisLabels(
            labels = axisLabels,
            modifier = Modifier.padding(top = 6.dp)
        )
    }
}

/**
 * Returns the bar under horizontal position x; both the tap and drag handlers use it.
 */
private fun getBarIndex(isRtl: Boolean, count: Int, x: Float, width: Int): Int {
    val targetPos = if (isRtl) width - x else x
    // The RTL branch mirrors x the same way the canvas is mirrored. Example: width 300, count 5, x
    // 130 gives 130/300*5 = 2.17, so bar 2. The clamp keeps an edge touch at x = width on the last
    // bar. The gesture detectors skip count 0, whose range 0..-1 is empty for coerceIn.
    return (targetPos / width * count).toInt().coerceIn(0, count - 1)
}

// Draws a bar with only its top corners rounded
private fun DrawScope.drawBar(
    color: Color,
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    cornerRadius: Float
) {
    // The radius is capped at half the bar width so the two top corners cannot overlap on thin
    // bars; a 4px-wide bar asked for a 6px radius gets 2px.
    val radius = CornerRadius(cornerRadius.coerceAtMost(width / 2), cornerRadius.coerceAtMost(width / 2))
    val path = Path()
    path.addRoundRect(
        RoundRect(
            x,
            y,
            x + width,
            y + height,
            topLeftCornerRadius = radius,
            topRightCornerRadius = radius
        )
    )
    // The bottom corners stay square because only the top radii are set, so bars sit flat on the
    // baseline.
    drawPath(path, color)
}
