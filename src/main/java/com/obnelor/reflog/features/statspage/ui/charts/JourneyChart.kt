/*
 * Draws a project's cumulative count over time on a Canvas. The chart has a shaded area under the
 * line, ring markers on milestone dates and a solid dot on the latest point, with a row of axis
 * labels below. Each date maps to x by its fraction of the days from beginDate to lastDate. Each
 * count maps to y against the largest cumulative count. axisLabels uses the same day fraction, so
 * its labels line up with the plotted dates. On right-to-left layouts the whole drawing is flipped
 * horizontally.
 */
package com.obnelor.reflog.features.statspage.ui.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.card.ProjectJourneyCard
import com.obnelor.reflog.features.statspage.ui.chartColors
import com.obnelor.reflog.features.statspage.ui.formatMediumDate
import com.obnelor.reflog.features.statspage.ui.formatShortMonth
import app.dates.formatMonthDay
import app.dates.formatMonthYear
import dates.isRtl
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import java.util.Locale

@Composable
fun JourneyChart(
    journey: ProjectJourneyCard,
    color: Color,
    axisLabels: List<AxisLabel>,
    description: String,
    modifier: Modifier = Modifier
) {
    val chartColors = chartColors()
    val isRtl = isRtl()
    // Coerced to at least 1 so that a journey whose begin and last dates are the same day does not
    // divide by zero; every point then sits at fraction 0.
    val totalDays = ChronoUnit.DAYS.between(journey.beginDate, journey.lastDate).coerceAtLeast(1).toFloat()
    // With an empty point list this falls back to 1, and it is never below 1, so valueToY never
    // divides by zero.
    val maxCount = journey.pointList.maxOfOrNull { it.cumulativeCount }?.coerceAtLeast(1) ?: 1

    // Milestones within the last 4% of the range get no marker.
    val milestoneHints = journey.milestoneList.map { it.milestoneDate }.distinct().filter { date ->
        (ChronoUnit.DAYS.between(date, journey.lastDate) / totalDays) > 0.04f
    }

    Column(
        modifier = modifier.semantics { contentDescription = description },
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
        ) {
            // Right-to-left layouts draw the chart mirrored horizontally.
            mirroredIf(isRtl) {
                // The line is inset by paddingPx on the left and right, and the baseline sits 3dp
                // above the canvas's bottom edge.
                val paddingPx = 6.dp.toPx()
                val bottom = size.height - 3.dp.toPx()
                val top = paddingPx

                // Example: with beginDate Jan 1 and lastDate Jan 11, totalDays is 10, so Jan 6
                // gives fraction 0.5 and x = 6dp + 0.5 * (width - 12dp).
                fun dateToX(date: LocalDate): Float {
                    val fraction = ChronoUnit.DAYS.between(journey.beginDate, date) / totalDays
                    return paddingPx + fraction * (size.width - paddingPx * 2)
                }

                // A count of zero lands 3dp above the baseline so the line clears the border
                // stroke, and a count equal to maxCount lands exactly at top.
                fun valueToY(value: Float): Float {
                    return bottom - 3.dp.toPx() - value / maxCount * (bottom - 3.dp.toPx() - top)
                }

                // The baseline spans the full width and ignores the horizontal padding.
                drawLine(
                    color = chartColors.border,
                    start = Offset(0f, bottom),
                    end = Offset(size.width, bottom),
                    strokeWidth = 1.5.dp.toPx()
                )

                val pointOffsets = journey.pointList.map { point ->
                    Offset(dateToX(point.pointDate), valueToY(point.cumulativeCount.toFloat()))
                }

                // When there are no points only the baseline is drawn; interpolatedValueAt depends
                // on this guard, because points.last() would throw on an empty list.
                if (pointOffsets.isNotEmpty()) {
                    val lineFirst = pointOffsets.first()
                    val lineRest = pointOffsets.drop(1)

                    // This polyline through every point is stroked as the visible line and also
                    // forms the top edge of the filled area.
                    val fillPath = Path().apply {
                        moveTo(lineFirst.x, lineFirst.y)
                        for (offset in lineRest) {
                            lineTo(offset.x, offset.y)
                        }
                    }

                    // The polyline is closed down to the baseline at the last and first x,
                    // enclosing the region under the line.
                    val fillArea = Path().apply {
                        addPath(fillPath)
                        lineTo(pointOffsets.last().x, bottom)
                        lineTo(pointOffsets.first().x, bottom)
                        close()
                    }

                    // The fill is drawn before the stroke so that the line stays on top of it.
                    drawPath(fillArea, color = color.copy(alpha = 0.12f))
                    drawPath(
                        fillPath,
                        color = color,
                        style = Stroke(
                            width = 3.dp.toPx(),
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round
                        )
                    )

                    // Linear interpolation of the cumulative count between the surrounding points.
                    fun interpolatedValueAt(date: LocalDate): Float {
                        val points = journey.pointList
                        // idx is the first point dated on or after the requested date.
                        val idx = points.indexOfFirst { it.pointDate >= date }
                        // A date after the last point takes the last point's count.
                        if (idx < 0) return points.last().cumulativeCount.toFloat()
                        // Reaching here with idx <= 0 means idx is 0, so a date on or before the
                        // first point takes the first point's count.
                        return if (idx <= 0) {
                            points.firstOrNull()?.cumulativeCount?.toFloat() ?: 0f
                        } else {
                            val prev = points[idx - 1]
                            val next = points[idx]
                            // Example: prev is Jan 1 with count 10 and next is Jan 11 with count
                            // 20, so Jan 4 gives 10 + 10 * (3 / 10) = 13; two points on the same
                            // date count as one day apart to avoid dividing by zero.
                            val segDays = ChronoUnit.DAYS.between(prev.pointDate, next.pointDate).coerceAtLeast(1).toFloat()
                            val elapsed = ChronoUnit.DAYS.between(prev.pointDate, date).toFloat()
                            prev.cumulativeCount + (next.cumulativeCount - prev.cumulativeCount) * (elapsed / segDays)
                        }
                    }

                    // Each marker is a card-coloured disc with a ring in the line colour on top,
                    // so the line behind the marker is hidden.
                    for (date in milestoneHints) {
                        val center = Offset(dateToX(date), valueToY(interpolatedValueAt(date)))
                        drawCircle(
                            color = chartColors.card,
                            radius = 5.5.dp.toPx(),
                            center = center
                        )
                        drawCircle(
                            color = color,
                            radius = 5.5.dp.toPx(),
                            center = center,
                            style = Stroke(width = 3.dp.toPx())
                        )
                    }

                    // The latest-point dot is drawn last so that it sits above the line and any
                    // marker.
                    drawCircle(
                        color = color,
                        radius = 6.dp.toPx(),
                        center = pointOffsets.last()
                    )
                }
            }
        }

        AxisLabels(labels = axisLabels)
    }
}

/**
 * A horizontal scale of -1 about the centre flips x while keeping the drawing inside the canvas
 * bounds.
 */
private inline fun DrawScope.mirroredIf(mirrored: Boolean, block: DrawScope.() -> Unit) {
    if (mirrored) {
        scale(scaleX = -1f, scaleY = 1f, pivot = center, block = block)
    } else {
        block()
    }
}

/**
 * Builds the label list, pinned at fraction 0 and 1 with the end dates. The style of the interior
 * labels depends on how many new years the range crosses.
 */
fun axisLabels(journey: ProjectJourneyCard, locale: Locale): List<AxisLabel> {
    val start = journey.beginDate
    val end = journey.lastDate
    val totalDays = ChronoUnit.DAYS.between(start, end).coerceAtLeast(1).toFloat()

    fun dayFraction(d: LocalDate): Float {
        return ChronoUnit.DAYS.between(start, d) / totalDays
    }

    // Example: from 2021-06-01 to 2023-03-01 this gives 2022-01-01 and 2023-01-01.
    val yearStarts = (start.year + 1..end.year).map { year -> LocalDate.of(year, 1, 1) }

    val endLabels: Pair<String, String>
    val interior: List<AxisLabel>
    val range: ClosedFloatingPointRange<Float>

    // Two or more year boundaries lead to year-number labels, and the ends then show a month and
    // year.
    if (yearStarts.size >= 2) {
        endLabels = formatMonthYear(start, locale) to formatMonthYear(end, locale)
        // Equal to the ceiling of size / 5, so there are at most five year labels; for example, 7
        // year starts give a step of 2 and labels at indexes 0, 2, 4 and 6.
        val yearStep = ((yearStarts.size + 4) / 5).coerceAtLeast(1)
        interior = yearStarts
            .filterIndexed { index, _ -> index % yearStep == 0 }
            .map { date ->
                AxisLabel(fraction = dayFraction(date), text = date.year.toString())
            }
        range = 0.22f..0.78f
    } else {
        // Crossing exactly one new year uses medium dates at the ends; staying within one calendar
        // year uses month and day only.
        val singleYearStart = yearStarts.size == 1
        endLabels = if (singleYearStart) {
            formatMediumDate(start, locale) to formatMediumDate(end, locale)
        } else {
            formatMonthDay(start, locale) to formatMonthDay(end, locale)
        }
        // Example: from Mar 15 to Jun 10 this lists Apr 1, May 1 and Jun 1, each strictly after
        // start's month and before end.
        val monthStarts = generateSequence(start.withDayOfMonth(1).plusMonths(1)) { it.plusMonths(1) }
            .takeWhile { it < end }
            .toList()
        // Equal to the ceiling of size / 3, so there are at most three month labels; for example,
        // 7 months give a step of 3 and labels at indexes 0, 3 and 6.
        val monthStep = ((monthStarts.size + 2) / 3).coerceAtLeast(1)
        // A January label shows the year number instead of the month, which marks where the year
        // changes.
        interior = monthStarts
            .filterIndexed { index, _ -> index % monthStep == 0 }
            .map { date ->
                AxisLabel(
                    fraction = dayFraction(date),
                    text = if (date.monthValue == 1) date.year.toString() else formatShortMonth(YearMonth.from(date), locale)
                )
            }
        // The range is narrower when the end labels carry the longer medium-date text.
        range = if (singleYearStart) 0.26f..0.74f else 0.18f..0.82f
    }

    // Interior labels too close to the edges would collide with the end labels.
    val thinnedInterior = interior.filter { label -> label.fraction in range }

    return listOf(AxisLabel(fraction = 0f, text = endLabels.first)) +
        thinnedInterior +
        AxisLabel(fraction = 1f, text = endLabels.second)
}
