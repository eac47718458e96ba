/*
 * Draws a project's cumulative count over time as a filled line chart with milestone markers, plus
 * the axis labels that go under it. JourneyChart works out the shared scale (span in days, largest
 * count, which milestone days to mark) and passes it to drawJourneyCanvas. That function maps each
 * point to pixels through dayToX and valueToY, and uses valueAtDay to set each marker's height.
 * axisLabels is called on its own and returns labels placed as fractions of the same day span; the
 * AxisLabels row under the canvas shows them.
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

import java.time.temporal.ChronoUnit

import app.chart.formatMonthDay
import app.chart.formatMonthYear
import app.chart.isRtl as isLayoutRtl

import com.obnelor.reflog.features.statspage.ui.StatsColors
import com.obnelor.reflog.features.statspage.ui.chartColors
import com.obnelor.reflog.features.statspage.ui.formatMediumDate
import com.obnelor.reflog.features.statspage.ui.formatShortMonth
import com.obnelor.reflog.features.statspage.ui.pointList
import com.obnelor.reflog.features.statspage.ui.milestoneList
import com.obnelor.reflog.features.statspage.ui.pointDate
import com.obnelor.reflog.features.statspage.ui.milestoneDate
import com.obnelor.reflog.features.statspage.ui.grid
import com.obnelor.reflog.features.statspage.ui.selectedPoint

import app.dashboard.ProjectJourneyCard

import java.util.Locale

import java.time.LocalDate
import java.time.YearMonth

@Composable
fun JourneyChart(
    journey: ProjectJourneyCard,
    selectedDayColor: Color,
    axisLabels: List<AxisLabel>,
    description: String,
    modifier: Modifier = Modifier
) {
    val colors = chartColors()
    val isRtl = isLayoutRtl()
    // Equal start and end dates would give zero days, so the span is raised to at least 1, which
    // keeps every later division by totalDays finite.
    val totalDays = ChronoUnit.DAYS.between(journey.startDate, journey.endDate).coerceAtLeast(1L).toFloat()
    // An empty point list, or counts that are all zero, gives 1 here, so valueToY never divides by
    // zero.
    val maxValue = journey.pointList.maxOfOrNull { it.cumulativeCount }?.coerceAtLeast(1) ?: 1

    val startDay = journey.startDate
    // With totalDays 100, a milestone 3 days before the end gives 0.03 and is dropped, while one 5
    // days before gives 0.05 and is kept. A milestone after the end gives a negative ratio and is
    // dropped as well.
    val endDay = journey.endDate
    // Milestones too close to the end of the journey are not marked.
    val projectLabelDays = journey.milestoneList.map { it.milestoneDate }.distinct().filter { day ->
        (ChronoUnit.DAYS.between(day, endDay) / totalDays) > 0.04f
    }
    Column(
        modifier = modifier.semantics { contentDescription = description },
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Canvas(modifier = Modifier.fillMaxWidth()
            .height(180.dp)
        ) {
            if (isRtl) {
                // Mirror the chart horizontally for right-to-left layouts.
                scale(scaleX = -1f, scaleY = 1f) {
                    drawJourneyCanvas(
                        colors = colors,
                        journey = journey,
                        selectedDayColor = selectedDayColor,
                        projectLabelDays = projectLabelDays,
                        totalDays = totalDays,
                        maxValue = maxValue,
                        startDay = startDay
                    )
                }
            } else {
                drawJourneyCanvas(
                    colors = colors,
                    journey = journey,
                    selectedDayColor = selectedDayColor,
                    projectLabelDays = projectLabelDays,
                    totalDays = totalDays,
                    maxValue = maxValue,
                    startDay = startDay
                )
            }
        }
        // The labels sit outside the Canvas, so the RTL mirroring above does not flip their text.
        AxisLabels(labels = axisLabels)
    }
}

/**
 * Points, the filled area and the markers are drawn only when pointList is non-empty. The grid
 * baseline is always drawn.
 */
private fun DrawScope.drawJourneyCanvas(
    colors: StatsColors,
    journey: ProjectJourneyCard,
    selectedDayColor: Color,
    projectLabelDays: List<LocalDate>,
    totalDays: Float,
    maxValue: Int,
    startDay: LocalDate
) {
    val inset = 6.dp.toPx()
    val bottomInset = 3.dp.toPx()
    // The baseline sits 3dp above the canvas bottom. valueToY puts a count of zero another 3dp
    // above this line, so the stroke does not overlap it.
    val bottom = size.height - bottomInset

    drawLine(
        color = colors.grid,
        start = Offset(0f, bottom),
        end = Offset(size.width, bottom),
        strokeWidth = 1.5.dp.toPx()
    )

    val points = journey.pointList.map { point ->
        val x = dayToX(inset, totalDays, startDay, point.pointDate)
        val y = valueToY(bottom, maxValue, inset, point.cumulativeCount.toFloat())
        Offset(x, y)
    }

    if (points.isNotEmpty()) {
        val path = Path().apply {
            moveTo(points.first().x, points.first().y)
            for (i in 1 until points.size) {
                lineTo(points[i].x, points[i].y)
            }
        }
        // The fill repeats the line, then drops straight down to the baseline under the last
        // point. It runs back under the first point and closes, which shades the area under the
        // curve.
        val fillPath = Path().apply {
            addPath(path)
            lineTo(points.last().x, bottom)
            lineTo(points.first().x, bottom)
            close()
        }

        drawPath(
            path = fillPath,
            color = selectedDayColor.copy(alpha = 0.12f)
        )

        drawPath(
            path = path,
            color = selectedDayColor,
            style = Stroke(
                width = 3.dp.toPx(),
                cap = StrokeCap.Round,
                join = StrokeJoin.Round
            )
        )

        projectLabelDays.forEach { day ->
            val labelPoint = Offset(
                x = dayToX(inset, totalDays, startDay, day),
                y = valueToY(bottom, maxValue, inset, valueAtDay(journey, day))
            )
            // Each marker is a solid disc in the selectedPoint colour with a 3dp ring in the line
            // colour drawn over it. Both use the same radius, so the ring straddles the disc's
            // edge.
            drawCircle(
                color = colors.selectedPoint,
                radius = 5.5.dp.toPx(),
                center = labelPoint
            )
            drawCircle(
                color = selectedDayColor,
                radius = 5.5.dp.toPx(),
                center = labelPoint,
                style = Stroke(width = 3.dp.toPx())
            )
        }

        // A slightly larger solid dot marks the most recent point.
        drawCircle(
            color = selectedDayColor,
            radius = 6.dp.toPx(),
            center = points.last()
        )
    }
}

/**
 * At a width of 300px and an inset of 6px, the usable width is 288. Day 50 of a 100-day span then
 * maps to 6 + 0.5 × 288 = 150. Days before the start give negative ratios and land left of the
 * inset.
 */
private fun DrawScope.dayToX(inset: Float, totalDays: Float, startDay: LocalDate, day: LocalDate): Float {
    val daysFromStart = ChronoUnit.DAYS.between(startDay, day).toFloat()
    val ratio = daysFromStart / totalDays
    val usableWidth = size.width - inset * 2
    return inset + ratio * usableWidth
}

private fun DrawScope.valueToY(bottom: Float, maxValue: Int, inset: Float, value: Float): Float {
    val ratio = value / maxValue
    // At density 1, with bottom 177 and inset 6, a count equal to maxValue maps to y 6 and a count
    // of zero maps to y 174.
    return bottom - 3.dp.toPx() - ratio * (bottom - 3.dp.toPx() - inset)
}

// Linearly interpolates the cumulative count between the points around the given day.
private fun valueAtDay(journey: ProjectJourneyCard, day: LocalDate): Float {
    val points = journey.pointList
    // The search treats pointList as sorted by date. It finds the first point on or after the day,
    // so the points at insertionIndex - 1 and insertionIndex surround it.
    val insertionIndex = points.indexOfFirst { !it.pointDate.isBefore(day) }
    // This covers a day after the last point, and an empty list, which yields 0.
    if (insertionIndex < 0) {
        return points.lastOrNull()?.cumulativeCount?.toFloat() ?: 0f
    }
    // This covers a day at or before the first point.
    if (insertionIndex <= 0) {
        return points.firstOrNull()?.cumulativeCount?.toFloat() ?: 0f
    }
    val previous = points[insertionIndex - 1]
    val next = points[insertionIndex]
    // Two points on the same date would give a span of zero days, so the span is raised to 1.
    val spanDays = ChronoUnit.DAYS.between(previous.pointDate, next.pointDate).coerceAtLeast(1L).toFloat()
    val ratio = ChronoUnit.DAYS.between(previous.pointDate, day).toFloat() / spanDays
    // For a previous point on day 10 with count 4 and a next point on day 20 with count 14, day 15
    // gives ratio 0.5 and a value of 4 + 10 × 0.5 = 9.
    return previous.cumulativeCount.toFloat() + (next.cumulativeCount - previous.cumulativeCount) * ratio
}

fun axisLabels(journey: ProjectJourneyCard, locale: Locale): List<AxisLabel> {
    val start = journey.startDate
    val end = journey.endDate
    val totalDays = ChronoUnit.DAYS.between(start, end).coerceAtLeast(1L).toFloat()
    // This counts the calendar-year boundaries crossed. A start and end in the same year give 0.
    // An end two calendar years after the start gives 2, whatever the months.
    val yearCount = (start.year + 1..end.year).count()

    val periodStart: String
    val periodEnd: String
    val interiorLabelCount: Int
    val ticks: List<AxisLabel>
    val interiorInclude: ClosedFloatingPointRange<Float>

    // Spans crossing two or more year boundaries get a tick on each 1 January. Shorter spans get a
    // tick on the first of each month strictly between start and end. A January tick shows the
    // year in place of the month name.
    if (yearCount >= 2) {
        periodStart = start.formatMonthYear(locale)
        periodEnd = end.formatMonthYear(locale)
        interiorInclude = 0.22f..0.78f
        interiorLabelCount = 5
        ticks = (start.year + 1..end.year).map { year ->
            val date = LocalDate.of(year, 1, 1)
            AxisLabel((date.dayFraction(start, totalDays)), date.year.toString())
        }
    } else if (yearCount == 1) {
        periodStart = start.formatMediumDate(locale)
        periodEnd = end.formatMediumDate(locale)
        interiorInclude = 0.26f..0.74f
        interiorLabelCount = 3
        ticks = generateSequence(start.withDayOfMonth(1).plusMonths(1L)) { it.plusMonths(1L) }
            .takeWhile { it.isBefore(end) }
            .map { day ->
                AxisLabel(
                    (day.dayFraction(start, totalDays)),
                    if (day.dayOfYear == 1) day.year.toString() else YearMonth.from(day).formatShortMonth(locale)
                )
            }
            .toList()
    } else {
        periodStart = start.formatMonthDay(locale)
        periodEnd = end.formatMonthDay(locale)
        interiorInclude = 0.18f..0.82f
        interiorLabelCount = 3
        ticks = generateSequence(start.withDayOfMonth(1).plusMonths(1L)) { it.plusMonths(1L) }
            .takeWhile { it.isBefore(end) }
            .map { day ->
                AxisLabel(
                    (day.dayFraction(start, totalDays)),
                    if (day.dayOfYear == 1) day.year.toString() else YearMonth.from(day).formatShortMonth(locale)
                )
            }
            .toList()
    }

    // This is a ceiling division that keeps at most interiorLabelCount ticks. For example, 11
    // ticks with a count of 3 gives a step of 13 / 3 = 4, keeping indices 0, 4 and 8. With no
    // ticks the result would be 0, so it is raised to 1.
    val step = ((ticks.size + interiorLabelCount - 1) / (interiorLabelCount)).coerceAtLeast(1)
    val interiorTicks = ticks.filterIndexed { index, _ -> index % step == 0 }
        .filter { it.fraction in interiorInclude }

    // The result always begins with the start label at fraction 0 and ends with the end label at
    // fraction 1.
    return listOf(AxisLabel(0f, periodStart))
        .plus(interiorTicks)
        .plus(AxisLabel(1f, periodEnd))
}

private fun LocalDate.dayFraction(start: LocalDate, totalDays: Float): Float {
    // The whole-day count is divided by a Float, so the result is a fraction of the span. It is 0
    // at the start and 1 at the end.
    return ChronoUnit.DAYS.between(start, this) / totalDays
}
