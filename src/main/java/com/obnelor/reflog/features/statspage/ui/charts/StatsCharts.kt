/*
 * Draws compact Compose charts for the stats page: a strip of day dots, a horizontally scrolling
 * bar chart of monthly counts, and a list of month rows with one dot per day. The day dots in
 * DayBars and MonthRows are drawn the same way. Each day gets an equal-width column on a Canvas:
 * DONE days become filled circles in the given color, REST days small dots in the base pill color,
 * and NONE days stay empty, with the whole drawing mirrored in RTL. MonthBars keeps no selection
 * state of its own; the caller passes the selected index in and gets taps back through onSelect.
 * MonthRows lines its day-number axis up with the row canvases by padding the header with the same
 * fixed widths used for each row's month label and count.
 */
package com.obnelor.reflog.features.statspage.ui.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.stats.DayStatus
import app.stats.MonthRow
import app.chart.isRtl
import com.obnelor.reflog.features.statspage.ui.basePill
import com.obnelor.reflog.features.statspage.ui.divider
import com.obnelor.reflog.features.statspage.ui.StatsTextStyles as ChartTypography
import com.obnelor.reflog.features.statspage.ui.chartColors

/**
 * Width of the month-label column in MonthRows, also used as the leading spacer of the axis header
 * so the axis starts where each row's canvas starts.
 */
private val ColumnWidth = 30.dp
/**
 * Width of the count column at the end of each MonthRows row, and of the trailing spacer in the
 * axis header, so both canvases end at the same x.
 */
private val LabelHeight = 22.dp

@Composable
fun DayBars(
    days: List<DayStatus>,
    color: Color,
    description: String,
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 10.dp,
    dotSize: Dp = 4.dp
) {
    val colors = chartColors()
    val isRtl = isRtl()
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(16.dp)
            .semantics { contentDescription = description }
    ) {
        // Splits the width evenly, one column per day, with each dot centred in its column: 7 days
        // across 280 px give colW = 40 and centres at 20, 60, 100 and so on. An empty list draws
        // nothing.
        val drawDays: DrawScope.() -> Unit = {
            val colW = size.width / days.size
            days.forEachIndexed { index, status ->
                val center = Offset((index + 0.5f) * colW, size.height / 2f)
                when (status) {
                    DayStatus.DONE -> {
                        // The radius is half the stroke width, capped at half a column so
                        // neighbouring dots never overlap. At 10.dp and density 2 that is 10 px,
                        // but with colW = 12 it drops to 6 px.
                        drawCircle(color, (strokeWidth.toPx() / 2f).coerceAtMost(colW / 2f), center)
                    }
                    DayStatus.REST -> {
                        drawCircle(colors.basePill, dotSize.toPx() / 2f, center)
                    }
                    DayStatus.NONE -> {
                    }
                }
            }
        }
        // In RTL the days run from right to left, so the canvas is mirrored horizontally.
        if (isRtl) scale(scaleX = -1f, scaleY = 1f, block = drawDays) else drawDays()
    }
}

@Composable
fun DoneBars(
    done: List<Boolean>,
    color: Color,
    description: String,
    modifier: Modifier = Modifier
) {
    // Maps true to DONE and false to REST, so NONE never reaches DayBars from here and every day
    // shows either a circle or a dot.
    DayBars(days = done.map { if (it) DayStatus.DONE else DayStatus.REST }, color = color, description = description, modifier = modifier)
}

@Composable
fun MonthBars(
    bars: List<MonthBar>,
    color: Color,
    selected: Int?,
    onSelect: (Int?) -> Unit,
    contentPadding: PaddingValues,
    chartHeight: Dp = 150.dp
) {
    val colors = chartColors()
    // The tallest bar sets the scale. Clamping to 1 and falling back to 1 for an empty list keeps
    // the division in the bar height away from zero.
    val maxCount = bars.maxOfOrNull { it.count }?.coerceAtLeast(1) ?: 1

    // With reverseLayout, item 0 is placed at the far end of the row and the list starts scrolled
    // there, so later bars in the list appear further from that end.
    androidx.compose.foundation.lazy.LazyRow(
        contentPadding = contentPadding,
        reverseLayout = true,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        itemsIndexed(bars) { index, bar ->
            val isActive = selected == index
            // While another bar is selected, the remaining bars are drawn faded.
            val isDimmed = selected != null && selected != index
            Column(
                modifier = Modifier
                    .width(28.dp)
                    .semantics(mergeDescendants = true) {
                        contentDescription = bar.description
                        this.selected = isActive
                    }
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Tapping the bar that is already selected clears the selection, and
                        // tapping any other bar selects it. The new value only shows once the
                        // caller feeds it back in as selected.
                        onSelect(if (selected == index) null else index)
                    },
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier.height(chartHeight),
                    verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Bottom),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        bar.count.toString(),
                        color = colors.muted,
                        style = ChartTypography.label.copy(fontWeight = FontWeight.Bold)
                    )
                    // Height scales linearly against maxCount within chartHeight minus 32 dp, with
                    // a 4 dp floor so zero counts still show a stub. With chartHeight 150, count 5
                    // and maxCount 10: 5/10 × 118 = 59 dp.
                    val barHeight = (bar.count.toFloat() / maxCount * (chartHeight.value - 32)).coerceAtLeast(4f).dp
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(barHeight)
                            .clip(RoundedCornerShape(6.dp, 6.dp, 2.dp, 2.dp))
                            .background(if (isDimmed) color.copy(alpha = 0.35f) else color)
                    )
                }
                Text(
                    bar.label,
                    style = ChartTypography.label,
                    color = colors.text,
                    softWrap = false,
                    maxLines = 1
                )
                // Fixed 14 dp height, so bars without a yearLabel keep the same total height and
                // their bars and labels stay aligned with bars that have one.
                Text(
                    bar.yearLabel ?: "",
                    modifier = Modifier.height(14.dp),
                    style = ChartTypography.label.copy(fontSize = 10.sp, fontWeight = FontWeight.Bold),
                    color = colors.text,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
fun MonthRows(
    rows: List<MonthRow>,
    color: Color,
    monthLabel: (MonthRow) -> String,
    rowDescription: (MonthRow) -> String
) {
    val colors = chartColors()
    val isRtl = isRtl()

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The axis header is hidden from accessibility, since each row below carries its own
        // description.
        Row(
            modifier = Modifier.clearAndSetSemantics { },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.width(ColumnWidth))
            AxisLabels(
                labels = DayMarkers.map { day -> AxisLabel((day - 0.5f) / 31, day.toString()) },
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(LabelHeight))
        }
        Column {
            HorizontalDivider(
                modifier = Modifier.padding(bottom = 6.dp),
                color = colors.divider
            )
            rows.forEach { row ->
                val label = if (row.blank) "" else row.count.toString()
                // Each row merges its children into one accessibility node, described by
                // rowDescription, so the label, dots and count are read as a single item.
                Row(
                    modifier = Modifier
                        .height(24.dp)
                        .semantics(mergeDescendants = true) { contentDescription = rowDescription(row) },
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        monthLabel(row),
                        style = ChartTypography.label.copy(fontSize = 12.sp),
                        color = colors.text,
                        modifier = Modifier.width(ColumnWidth)
                    )
                    Canvas(
                        modifier = Modifier
                            .weight(1f)
                            .height(24.dp)
                    ) {
                        // Same column layout as DayBars, but with fixed sizes: DONE dots use a 3.5
                        // dp radius capped at half a column, and REST dots 1.5 dp.
                        val drawDays: DrawScope.() -> Unit = {
                            val colW = size.width / row.days.size
                            row.days.forEachIndexed { index, status ->
                                val center = Offset((index + 0.5f) * colW, size.height / 2f)
                                when (status) {
                                    DayStatus.DONE -> {
                                        drawCircle(color, 3.5.dp.toPx().coerceAtMost(colW / 2f), center)
                                    }
                                    DayStatus.REST -> {
                                        drawCircle(colors.basePill, 1.5.dp.toPx(), center)
                                    }
                                    DayStatus.NONE -> {
                                    }
                                }
                            }
                        }
                        // In RTL the days run from right to left, so the canvas is mirrored horizontally.
                        if (isRtl) scale(scaleX = -1f, scaleY = 1f, block = drawDays) else drawDays()
                    }
                    // Right-aligned within its fixed width so counts of different digit lengths
                    // line up at the row end.
                    Text(
                        label,
                        style = ChartTypography.label.copy(fontSize = 12.sp, fontWeight = FontWeight.Bold),
                        color = colors.muted,
                        textAlign = TextAlign.End,
                        modifier = Modifier.width(LabelHeight)
                    )
                }
            }
        }
    }
}

/**
 * Day numbers labelled on the MonthRows axis, each placed with the 31-column fraction above.
 */
private val DayMarkers = listOf(1, 10, 20, 31)
